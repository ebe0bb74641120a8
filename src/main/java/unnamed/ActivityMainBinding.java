/*
 * activity_main is inflated without a parent, and each view the rest of the app reads is looked up
 * by id exactly once, in the constructor, and kept in a final field. Callers then reach views
 * through these fields instead of searching the tree again. The layout's top element must be a
 * FrameLayout, or inflate throws ClassCastException. findViewById returns null for an id absent
 * from the layout, and nothing here checks for that.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import com.jacksoftw.webcam.R;
import com.welmerio.webcam.AutoFitTextureView;

/** View binding over layout activity_main (written by hand: one field per view the code reads). */
public final class ActivityMainBinding {
    /**
     * This is the inflated top view that getRoot hands back. Every other field below is found by
     * searching under it.
     */
    public final FrameLayout root;
    public final AutoFitTextureView textureView;
    /**
     * These two grids share one declaration line but are independent views, found separately by
     * their own ids.
     */
    public final GridLayout horizontalGrid, verticalGrid;
    public final ImageView focusIndicator, focusLockIndicator, unlockIndicator;
    /**
     * These four are ImageButtons, while the controls on the next line are plain ImageViews, so
     * any cast at a call site has to follow these declared types.
     */
    public final ImageButton torch, flip, settings, proButton;
    /**
     * These are declared as ImageView even where the name says button. ActivityUiAction kind 3
     * hides focusButton through the binding.
     */
    public final ImageView camera, mic, isoButton, wbButton, exposureTimeButton, exposureBiasButton, focusButton;
    public final ImageView autoIsoButton, autoExposureTimeButton, autoWBButton, autoFocusButton;
    /**
     * These are the panels holding each manual control. They pair by name with the texts and
     * sliders on the next two lines.
     */
    public final LinearLayout isoLayout, wbLayout, exposureTimeLayout, exposureBiasLayout, focusLayout;
    public final TextView isoText, wbText, exposureTimeText, exposureBiasText;
    /**
     * The sliders are AppCompatSeekBar, so a layout element of any other SeekBar type would fail
     * the cast in findViewById.
     */
    public final AppCompatSeekBar isoSlider, wbSlider, exposureTimeSlider, exposureBiasSlider, focusSlider;
    public final LinearLayout statusLayout, textStatusNoServer;
    /**
     * These are status texts grouped beside statusLayout. Each is looked up on its own, so each
     * may be missing independently of the others.
     */
    public final TextView textStatusNoWiFi, textEnableUSB, textUSBDebugging, textUSBTethering, textUSBType;
    public final LinearLayout permissionLayout;
    public final Button permissionOk;
    public final TextView permissionTextExt;
    /**
     * adText is a LinearLayout, not a TextView, despite its name.
     */
    public final LinearLayout proLayout, adText;
    public final TextView proPrice, purchaseStatusText, proLeftText;
    public final Button purchaseButton, trialButton, laterButton, adTextButton, newVersionButton;
    /**
     * ActivityUiAction kind 13 hides this layout through the binding.
     */
    public final LinearLayout newVersionLayout;
    /**
     * ActivityUiAction kinds 1 and 10 hide this banner through the binding once pro is on.
     */
    public final AdView bannerAd;

    /**
     * The constructor is private, so the only way to get a binding is inflate, which guarantees
     * that root came from activity_main.
     */
    private ActivityMainBinding(FrameLayout root) {
        this.root = root;
        // The lookups are independent, so their order does not matter.
        textureView = root.findViewById(R.id.textureView);
        horizontalGrid = root.findViewById(R.id.horizontalGrid);
        verticalGrid = root.findViewById(R.id.verticalGrid);
        focusIndicator = root.findViewById(R.id.focusIndicator);
        focusLockIndicator = root.findViewById(R.id.focusLockIndicator);
        unlockIndicator = root.findViewById(R.id.unlockIndicator);
        torch = root.findViewById(R.id.torch);
        flip = root.findViewById(R.id.flip);
        settings = root.findViewById(R.id.settings);
        proButton = root.findViewById(R.id.proButton);
        camera = root.findViewById(R.id.camera);
        mic = root.findViewById(R.id.mic);
        isoButton = root.findViewById(R.id.isoButton);
        wbButton = root.findViewById(R.id.wbButton);
        exposureTimeButton = root.findViewById(R.id.exposureTimeButton);
        exposureBiasButton = root.findViewById(R.id.exposureBiasButton);
        focusButton = root.findViewById(R.id.focusButton);
        autoIsoButton = root.findViewById(R.id.autoIsoButton);
        autoExposureTimeButton = root.findViewById(R.id.autoExposureTimeButton);
        autoWBButton = root.findViewById(R.id.autoWBButton);
        autoFocusButton = root.findViewById(R.id.autoFocusButton);
        isoLayout = root.findViewById(R.id.isoLayout);
        wbLayout = root.findViewById(R.id.wbLayout);
        exposureTimeLayout = root.findViewById(R.id.exposureTimeLayout);
        exposureBiasLayout = root.findViewById(R.id.exposureBiasLayout);
        focusLayout = root.findViewById(R.id.focusLayout);
        isoText = root.findViewById(R.id.isoText);
        wbText = root.findViewById(R.id.wbText);
        exposureTimeText = root.findViewById(R.id.exposureTimeText);
        exposureBiasText = root.findViewById(R.id.exposureBiasText);
        isoSlider = root.findViewById(R.id.isoSlider);
        wbSlider = root.findViewById(R.id.wbSlider);
        exposureTimeSlider = root.findViewById(R.id.exposureTimeSlider);
        exposureBiasSlider = root.findViewById(R.id.exposureBiasSlider);
        focusSlider = root.findViewById(R.id.focusSlider);
        statusLayout = root.findViewById(R.id.statusLayout);
        textStatusNoServer = root.findViewById(R.id.textStatusNoServer);
        textStatusNoWiFi = root.findViewById(R.id.textStatusNoWiFi);
        textEnableUSB = root.findViewById(R.id.textEnableUSB);
        textUSBDebugging = root.findViewById(R.id.textUSBDebugging);
        textUSBTethering = root.findViewById(R.id.textUSBTethering);
        textUSBType = root.findViewById(R.id.textUSBType);
        permissionLayout = root.findViewById(R.id.permissionLayout);
        permissionOk = root.findViewById(R.id.permissionOk);
        permissionTextExt = root.findViewById(R.id.permissionTextExt);
        proLayout = root.findViewById(R.id.proLayout);
        adText = root.findViewById(R.id.adText);
        proPrice = root.findViewById(R.id.proPrice);
        purchaseStatusText = root.findViewById(R.id.purchaseStatusText);
        proLeftText = root.findViewById(R.id.proLeftText);
        purchaseButton = root.findViewById(R.id.purchaseButton);
        trialButton = root.findViewById(R.id.trialButton);
        laterButton = root.findViewById(R.id.laterButton);
        adTextButton = root.findViewById(R.id.adTextButton);
        newVersionButton = root.findViewById(R.id.newVersionButton);
        newVersionLayout = root.findViewById(R.id.newVersionLayout);
        bannerAd = root.findViewById(R.id.bannerAd);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root is attached nowhere, and the layout_
        // attributes on its top element get no parent to build layout params from.
        return new ActivityMainBinding((FrameLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    /**
     * Returns the same root every time, typed as View.
     */
    public View getRoot() {
        return root;
    }
}
