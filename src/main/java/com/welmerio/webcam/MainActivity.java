/*
 * Runs the webcam's main screen, which sits between the user and the LocalService that owns the
 * camera and the stream. onCreate wires the views, click and slider listeners, broadcast, network
 * and display listeners, the billing client and the consent and banner flow. onResume then calls
 * showPermissionsOrBind, which starts and binds the service once the permissions are granted.
 * attachToService hands this activity and the preview to that service, and camera controls post
 * their work to the service's cameraHandler. Pro state lives in the static isPro and isTrialActive
 * flags and in the prefPro, prefTrial, prefCancels and prefLic preferences, which billing results
 * and the trial button update.
 */
package com.welmerio.webcam;

import ads_mobile_sdk.l93;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.view.TextureView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jacksoftw.webcam.R;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import unnamed.ActivityCallback;
import unnamed.ActivityHolder;
import unnamed.ActivityMainBinding;
import unnamed.ActivityUiAction;
import unnamed.BannerAdRequest;
import unnamed.BannerSize;
import unnamed.BatteryReceiver;
import unnamed.BillingPreconditions;
import unnamed.ByteMessageTask;
import unnamed.CameraRanges;
import unnamed.CameraTouchListener;
import unnamed.ClickAction;
import unnamed.ConnectivityHolder;
import unnamed.ConsentManager;
import unnamed.ConsentRequestParams;
import unnamed.ConsentStore;
import unnamed.ConsumeTouchListener;
import unnamed.DispatchTask;
import unnamed.DisplayRotationListener;
import unnamed.DurationScaleHolder;
import unnamed.ErrorLog;
import unnamed.FocusTask;
import unnamed.GridSensorListener;
import unnamed.LocalServiceConnection;
import unnamed.MessageTask;
import unnamed.PlayerUiUpdater;
import unnamed.PrefsName;
import unnamed.PreviewSizeTask;
import unnamed.ProPurchase;
import unnamed.PurchaseClient;
import unnamed.PurchaseClientBuilder;
import unnamed.PurchaseRecord;
import unnamed.ResultListener;
import unnamed.ResultWrapper;
import unnamed.RewardedAdRequest;
import unnamed.SliderListener;
import unnamed.TetheringSpan;

/**
 * One click listener serves every button registered in onCreate, branching on the view id; a
 * button left out of that registration loop never reaches onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Loads the native library when the class is first used, before nativeCreate or nativeDestroy
     * can be called; without it those native calls would fail with UnsatisfiedLinkError.
     */
    static
    {
        System.loadLibrary("native-lib");
    }

    /**
     * All of these are requested together with request code 1, and onRequestPermissionsResult
     * checks for that code. The permission checks skip FOREGROUND_SERVICE below API 28 and
     * ACCESS_LOCAL_NETWORK below API 37, so the list can hold permissions that older systems do
     * not know.
     */
    public static final String[] requiredPermissions =
    {
        "android.permission.CAMERA",
        "android.permission.RECORD_AUDIO",
        "android.permission.ACCESS_NETWORK_STATE",
        "android.permission.ACCESS_LOCAL_NETWORK",
        "android.permission.FOREGROUND_SERVICE"
    };

    /**
     * Runs on the main looper, so everything posted here touches views on the UI thread; onDestroy
     * clears every pending callback on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from onResume until onPause. showPermissionsOrBind binds only while it is set, and the
     * pro button loads a rewarded ad only while it is set.
     */
    public final AtomicBoolean isActive = new AtomicBoolean(false);
    /**
     * One receiver object is registered twice in onCreate, once with LocalBroadcastManager and
     * once with the context, and onDestroy unregisters it from both.
     */
    public final BatteryReceiver closeReceiver = new BatteryReceiver(this, (byte) 3);
    public final LocalServiceConnection serviceConnection = new LocalServiceConnection(this, (byte) 0);
    /**
     * Passed to billingClient.startConnection in onCreate.
     */
    public final ActivityCallback setupCallback = new ActivityCallback(this);
    /**
     * Registered for Wi-Fi and Ethernet networks in onCreate and unregistered in onDestroy.
     */
    public final ConnectivityHolder networkCallback = new ConnectivityHolder(this, (byte) 1);
    /**
     * resetScreenBrightness posts this 30 s later while dimScreen is set, and removes it first on
     * each call, so every call restarts the countdown.
     */
    public final PlayerUiUpdater dimRunnable = new PlayerUiUpdater(this, (byte) 0);
    /**
     * attachToService removes and then re-posts this, so at most one copy is queued; onPause
     * removes it.
     */
    public final PlayerUiUpdater refreshRunnable = new PlayerUiUpdater(this, (byte) 1);
    /**
     * Stays null until the service connection supplies it, so every use below checks it for null
     * first.
     */
    public LocalService localService;
    public boolean dimScreen;
    /**
     * Set on every bindLocalService call; onPause and the trial path unbind only when bindService
     * reported success.
     */
    public Intent serviceIntent;
    public boolean isServiceBound;
    public DisplayRotationListener rotationListener;
    public ConnectivityManager connectivityManager;
    public GridSensorListener orientationSensor;
    /**
     * Raised by one for each slider whose maximum updateControls resets; it is never reset in this
     * class.
     */
    public int pendingSliderUpdates;
    public AutoFitTextureView textureView;
    public GridLayout horizontalGrid, verticalGrid;
    public ImageButton torchButton;
    public ImageView cameraButton, micButton, isoIcon, wbIcon, exposureTimeIcon, exposureBiasIcon, focusIndicator, focusLockIndicator, unlockIndicator;
    public TextView isoText, wbText, exposureTimeText, exposureBiasText;
    public LinearLayout statusLayout, permissionLayout, isoLayout, wbLayout, exposureTimeLayout, exposureBiasLayout;
    public CameraTouchListener previewTouchListener;
    public ActivityHolder adLoader;
    public l93 rewardedAd;
    public AppCompatSeekBar isoSlider, wbSlider, exposureTimeSlider, exposureBiasSlider;
    public ImageButton flipButton, proButton;
    public LinearLayout proLayout;
    public Button trialButton;
    /**
     * Set by loadRewardedAd before it starts a load, so a second tap cannot start a parallel load
     * while this is true.
     */
    public boolean isRewardedLoading;
    public PurchaseClient billingClient;

    /**
     * Static, so both flags outlive a recreated activity. onCreate re-reads prefPro only while no
     * trial is active, which keeps a trial on for the rest of the process.
     */
    public static boolean isPro, isTrialActive;
    public long resumeTime;
    public long minutesLeft;
    /**
     * Filled in onCreate before nativeCreate; an empty string means the hash could not be
     * computed.
     */
    public static String appSignatureHash;
    public static int statusCode, lastState;
    public SharedPreferences prefs;
    public Toast toast;
    public TextView purchaseStatusText;
    public ActivityMainBinding binding;
    public FirebaseAnalytics analytics;
    public ConsentStore consentInfo;
    public boolean waitForOffer;
    public static boolean extendedCameraList;
    public static boolean showFocusIndicator = true;

    /**
     * Paired calls: nativeCreate runs once in onCreate and nativeDestroy once in onDestroy.
     */
    private native void nativeCreate();
    private native void nativeDestroy();

    /**
     * Hops to the UI thread, so camera or stream threads may call it directly.
     */
    public final void showMessage(int type, String text) {
        runOnUiThread(new MessageTask(this, text, type));
    }

    public final void hideProButton() {
        proButton.setVisibility(View.GONE);
    }

    /**
     * Returns true early when RECORD_AUDIO and CAMERA are both denied. Otherwise the loop skips
     * RECORD_AUDIO and the version-gated entries. Example: camera granted and audio denied gives
     * false, and the app goes on without sound; camera denied and audio granted reaches the loop's
     * CAMERA check and gives true.
     */
    public final boolean hasMissingPermissions() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Each remaining permission must be granted; the first one that is not ends the check with
        // true.
        for (String permission : requiredPermissions) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && permission.equals("android.permission.FOREGROUND_SERVICE")
                    || Build.VERSION.SDK_INT < 37 && permission.equals("android.permission.ACCESS_LOCAL_NETWORK"))
                continue;
            if (permission.equals("android.permission.RECORD_AUDIO"))
                continue;
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return true;
        }
        return false;
    }

    /**
     * Returns true as soon as the system would show a rationale for any applicable permission. A
     * false result for a permission the user has already denied means the system dialog will not
     * appear again, and onClick then sends the user to the app settings.
     */
    public final boolean shouldShowPermissionRationale() {
        for (String permission : requiredPermissions) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && permission.equals("android.permission.FOREGROUND_SERVICE")
                    || Build.VERSION.SDK_INT < 37 && permission.equals("android.permission.ACCESS_LOCAL_NETWORK"))
                continue;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission))
                continue;
            boolean showRationale;
            // On API 32 and up the activity method is used directly; the next branch covers API 31
            // and the else branch covers everything older.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2)
                showRationale = shouldShowRequestPermissionRationale(permission);
            else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) // API 31 asks the PackageManager through reflection
                try {
                    showRationale = (boolean) PackageManager.class.getMethod("shouldShowRequestPermissionRationale", String.class).invoke(getApplication().getPackageManager(), permission);
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                    // If the reflective call cannot be made, falls back to the activity's own
                    // method so a value is still returned.
                    showRationale = shouldShowRequestPermissionRationale(permission);
                }
            else showRationale = shouldShowRequestPermissionRationale(permission);
            if (showRationale)
                return true;
        }
        return false;
    }

    /**
     * Called off the UI thread; the task applies the new orientation and rotation on the UI
     * thread.
     */
    public void onPreviewSizeChanged(final int orientation, final int displayRotation) {
        runOnUiThread(new PreviewSizeTask(this, orientation, displayRotation, (byte) 0));
    }

    /**
     * Hashes the single signing certificate with SHA-1 (Java's "SHA" algorithm name) and
     * Base64-encodes it; Base64.DEFAULT wraps lines and adds a trailing newline. Zero signatures,
     * more than one signer, or any exception yields "".
     */
    public final String getAppSignatureHash() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = pi.signatures;
            if (signatures == null || signatures.length != 1)
                return "";

            if (signatures.length > 0) {
                Signature signature = signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        }
        catch (Exception ignored) {}

        return "";
    }

    /**
     * Clears the tint on all five control icons and hides all five panels. Each panel button calls
     * this before opening its own panel, so at most one panel is open at a time.
     */
    public final void hideAllControlPanels()
    {
        isoIcon.setColorFilter(null);
        wbIcon.setColorFilter(null);
        exposureTimeIcon.setColorFilter(null);
        exposureBiasIcon.setColorFilter(null);
        binding.focusButton.setColorFilter(null);
        isoLayout.setVisibility(View.GONE);
        wbLayout.setVisibility(View.GONE);
        exposureTimeLayout.setVisibility(View.GONE);
        exposureBiasLayout.setVisibility(View.GONE);
        binding.focusLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a control only when the camera reports a usable range for it. A slider runs from 0 to
     * max - min, and the click handlers add min back. Example: isoMin 100 and isoMax 3200 give a
     * slider max of 3100, and progress 500 then posts ISO 600.
     */
    public final void updateControls() {
        if(isPro && localService != null)
        {
            micButton.setVisibility(View.VISIBLE);
            CameraRanges ranges = LocalService.cameraRanges;
            int range;

            range = ranges.isoMax - ranges.isoMin;
            // A zero or negative range means the camera has no adjustable ISO, so both the panel
            // and its icon are hidden.
            if (range > 0)
            {
                pendingSliderUpdates++;
                isoSlider.setMax(range);
                isoIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                isoLayout.setVisibility(View.GONE);
                isoIcon.setVisibility(View.GONE);
            }

            // Exposure time gets no slider maximum here; its slider is read as a 0 to 100 value
            // and mapped on a curve in onClick.
            exposureTimeIcon.setVisibility(ranges.exposureTimeMax > 0.f ? View.VISIBLE : View.GONE);

            range = ranges.exposureCompensationMax - ranges.exposureCompensationMin;
            if (range > 0)
            {
                pendingSliderUpdates++;
                exposureBiasSlider.setMax(range);
                exposureBiasIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                exposureBiasIcon.setVisibility(View.GONE);
                exposureBiasLayout.setVisibility(View.GONE);
            }

            wbIcon.setVisibility(ranges.whiteBalanceMax > ranges.whiteBalanceMin ?  View.VISIBLE : View.GONE);

            // A minimum focus distance of 0 hides the focus button.
            binding.focusButton.setVisibility(ranges.minFocusDistance > 0.f ?  View.VISIBLE : View.GONE);
        }
        else
        {
            // Free users, and the time before the service is bound, hide these four icons. The mic
            // and focus buttons keep whatever visibility they already had.
            isoIcon.setVisibility(View.GONE);
            exposureTimeIcon.setVisibility(View.GONE);
            exposureBiasIcon.setVisibility(View.GONE);
            wbIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the status texts for the two ways to connect: a Wi-Fi style address, and USB tethering
     * or ADB.
     */
    public final void updateConnectionStatus() {
        LinearLayout noServer = findViewById(R.id.textStatusNoServer);
        TextView noWiFi = findViewById(R.id.textStatusNoWiFi);

        // Any non-loopback address whose text contains "wlan", "en" or "rndis" shows the no-server
        // hint and leaves the block through the labelled break.
        wifi: {
            try {
                for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces.hasMoreElements(); ) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    for (Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses(); inetAddresses.hasMoreElements(); ) {
                        InetAddress inetAddress = inetAddresses.nextElement();
                        if (!inetAddress.isLoopbackAddress() && (inetAddress.toString().contains("wlan") || inetAddress.toString().contains("en") || inetAddress.toString().contains("rndis"))) {
                            noServer.setVisibility(View.VISIBLE);
                            noWiFi.setVisibility(View.GONE);
                            break wifi;
                        }
                    }
                }
            } catch (Exception ignored) {}
            // Reached when no address matched or the enumeration threw, and shows the no-Wi-Fi
            // hint instead.
            noServer.setVisibility(View.GONE);
            noWiFi.setVisibility(View.VISIBLE);
        }

        // An interface name containing "usb" or "rndis" leaves this block at once and skips the
        // ADB check, which leads to the plain connect-USB text at the end.
        usb: {
            try {
                ArrayList<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface networkInterface : interfaces) {
                    if (networkInterface.getName().contains("usb") || networkInterface.getName().contains("rndis"))
                        break usb;
                }
            } catch (Exception ignored) {}
            // With the setting absent this reads 0, which counts as ADB being off.
            int adbEnabled = Settings.Global.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0);
            if (adbEnabled != 1) {
                binding.textEnableUSB.setText(R.string.status_enable_usb);
                SpannableString debuggingText = new SpannableString(getResources().getString(R.string.status_usb_debugging));
                URLSpan devOptionsLink = new URLSpan("https://developer.android.com/studio/debug/dev-options");
                // The link spans only strings longer than 3 characters, so a very short translated
                // string stays plain text.
                if (debuggingText.length() > 3)
                    debuggingText.setSpan(devOptionsLink, 0, debuggingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                binding.textUSBDebugging.setText(debuggingText);
                binding.textUSBDebugging.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString tetheringText = new SpannableString(getResources().getString(R.string.status_usb_tethering));
                // Same pattern as the debugging link, but the span is the app's TetheringSpan
                // built on this activity.
                TetheringSpan tetheringLink = new TetheringSpan(this);
                if (tetheringText.length() > 3)
                    tetheringText.setSpan(tetheringLink, 0, tetheringText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                binding.textUSBTethering.setText(tetheringText);
                binding.textUSBTethering.setMovementMethod(LinkMovementMethod.getInstance());
                binding.textUSBType.setVisibility(View.VISIBLE);
                // Returning here keeps the enable-USB instructions from being replaced by the
                // lines below.
                return;
            }
        }
        // Reached when a USB interface exists or ADB is already on.
        binding.textEnableUSB.setText(R.string.status_connect_usb);
        binding.textUSBType.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        if(id == R.id.permissionOk)
        {
            // With a rationale the system dialog can still be shown, so permissions are requested
            // again. Otherwise the extra text appears and the app's system settings page opens,
            // where the user can grant them by hand.
            if (shouldShowPermissionRationale())
                ActivityCompat.requestPermissions(this, requiredPermissions, 1);
            else
            {
                findViewById(R.id.permissionTextExt).setVisibility(View.VISIBLE);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException ignored) { }
            }
        }
        else if(id == R.id.torch)
        {
            // Camera work goes to the service's camera thread as a ByteMessageTask with code 7. If
            // the service or its handler is absent, the tap does nothing.
            if (localService != null && localService.cameraHandler != null)
                localService.cameraHandler.post(new ByteMessageTask(localService, (byte) 7));
        }
        else if(id == R.id.flip)
        {
            // Same path as the torch button, with code 6.
            if (localService != null && localService.cameraHandler != null)
                localService.cameraHandler.post(new ByteMessageTask(localService, (byte) 6));
        }
        else if(id == R.id.settings)
            startActivity(new Intent(this, SettingsActivity.class));
        else if(id == R.id.isoButton)
        {
            // Toggle: a hidden panel closes all others, gets its icon tinted and opens; an open
            // panel is closed by the same tap. The four blocks below follow the same pattern.
            if (isoLayout.getVisibility() == View.GONE)
            {
                hideAllControlPanels();
                // Every panel icon gets this same tint value while its panel is open;
                // hideAllControlPanels removes it.
                isoIcon.setColorFilter(-5317);
                isoLayout.setVisibility(View.VISIBLE);
            }
            else hideAllControlPanels();
        }
        else if(id == R.id.wbButton)
        {
            if (wbLayout.getVisibility() == View.GONE)
            {
                hideAllControlPanels();
                wbIcon.setColorFilter(-5317);
                wbLayout.setVisibility(View.VISIBLE);
            }
            else hideAllControlPanels();
        }
        else if(id == R.id.focusButton)
        {
            if (binding.focusLayout.getVisibility() == View.GONE)
            {
                hideAllControlPanels();
                binding.focusButton.setColorFilter(-5317);
                binding.focusLayout.setVisibility(View.VISIBLE);
            }
            else hideAllControlPanels();
        }
        else if(id == R.id.exposureTimeButton)
        {
            if (exposureTimeLayout.getVisibility() == View.GONE)
            {
                hideAllControlPanels();
                exposureTimeIcon.setColorFilter(-5317);
                exposureTimeLayout.setVisibility(View.VISIBLE);
            }
            else hideAllControlPanels();
        }
        else if(id == R.id.exposureBiasButton)
        {
            if (exposureBiasLayout.getVisibility() == View.GONE)
            {
                hideAllControlPanels();
                exposureBiasIcon.setColorFilter(-5317);
                exposureBiasLayout.setVisibility(View.VISIBLE);
            }
            else hideAllControlPanels();
        }
        else if(id == R.id.autoIsoButton)
        {
            if(localService != null)
            {
                // While manual ISO is on, -1 is posted; otherwise the slider value shifted by
                // isoMin is posted. The lock icon is then chosen from manualIso as read right
                // after the post.
                if(localService.manualIso)
                    localService.postIso(-1);
                else
                {
                    int iso = isoSlider.getProgress() + LocalService.cameraRanges.isoMin;
                    localService.postIso(iso);
                }
                binding.autoIsoButton.setImageResource(localService.manualIso ? R.drawable.unlock : R.drawable.lock);
            }
        }
        else if(id == R.id.autoExposureTimeButton)
        {
            if(localService != null)
            {
                if(localService.manualIso)
                    localService.postExposureTime(-1);
                else
                {
                    // Raises progress/100 to the fifth power so the low end of the slider gets
                    // fine steps. Example: min 0.0001 and max 0.1 give a range of 0.0999. Progress
                    // 50 gives 0.03125, so 0.0999 × 0.03125 + 0.0001 ≈ 0.003222 s, about 3,221,875
                    // ns after the scaling below.
                    float perc = (float) Math.pow(exposureTimeSlider.getProgress() / 100.d, 5.d);
                    CameraRanges ranges = LocalService.cameraRanges;
                    float range = ranges.exposureTimeMax - ranges.exposureTimeMin;
                    float exposureTimeNs = range * perc + ranges.exposureTimeMin;
                    // The range values are scaled by 1e9 into nanoseconds. The int cast saturates
                    // at Integer.MAX_VALUE, which is about 2.147 s.
                    exposureTimeNs *= 1000000000.f;
                    localService.postExposureTime((int) exposureTimeNs);
                }
                binding.autoExposureTimeButton.setImageResource(localService.manualIso ? R.drawable.unlock : R.drawable.lock);
                // The exposure-bias control is dimmed to half opacity and made unclickable
                // whenever manualIso is set.
                exposureBiasIcon.setAlpha(localService.manualIso ? 0.5f : 1f);
                exposureBiasIcon.setClickable(!localService.manualIso);
            }
        }
        else if(id == R.id.autoWBButton)
        {
            if(localService != null)
            {
                if(localService.manualWhiteBalance) {
                    localService.postWhiteBalance(-1);
                }
                else {
                    // Same offset scheme as ISO: the slider's progress plus whiteBalanceMin gives
                    // the value passed to postWhiteBalance.
                    int mired = wbSlider.getProgress() + LocalService.cameraRanges.whiteBalanceMin;
                    localService.postWhiteBalance(mired);
                }
                // The label shows the service's colour temperature in manual mode and is cleared
                // in automatic mode.
                wbText.setText(localService.manualWhiteBalance ? String.valueOf(localService.colorTemperature) : "");
                binding.autoWBButton.setImageResource(localService.manualWhiteBalance ? R.drawable.unlock : R.drawable.lock);
            }
        }
        else if(id == R.id.autoFocusButton)
        {
            if(localService != null)
            {
                // The icon and the focus value both come from manualFocus as it stands before the
                // task runs. Manual mode posts -1; otherwise progress/100 is posted, so progress
                // 40 posts 0.4.
                binding.autoFocusButton.setImageResource(localService.manualFocus ? R.drawable.unlock : R.drawable.lock);
                float focus = localService.manualFocus ? -1.f : binding.focusSlider.getProgress() / 100.f;
                if (localService.cameraHandler != null)
                    localService.cameraHandler.post(new FocusTask(localService, focus));
            }
        }
        else if(id == R.id.mic)
        {
            // setMic gets true only when micMode is 3. The icon is picked from micMode == 2 even
            // when no service is bound.
            if(localService != null)
                localService.setMic(LocalService.micMode == 3);
            micButton.setImageResource(LocalService.micMode == 2 ? R.drawable.ic_mic_on : R.drawable.ic_mic_off);
        }
        else if(id == R.id.camera)
        {
            if(localService != null)
                localService.switchCamera();
        }
        else if (id == R.id.proButton)
        {
            // Opening the offer hides the banner and wires the ad text button. A rewarded ad is
            // preloaded only when ads are allowed and the activity is in the foreground.
            binding.bannerAd.setVisibility(View.GONE);
            proLayout.setVisibility(View.VISIBLE);
            binding.adTextButton.setOnClickListener(new ClickAction(this, (byte) 0));
            if(shouldShowAds() && isActive.get())
               loadRewardedAd();
        } else if(id == R.id.trialButton)
        {
            // Storing the start time makes prefTrial present, which hides the trial button from
            // the next onCreate on. Pro and trial are both switched on in memory at once.
            prefs.edit().putLong("prefTrial", Calendar.getInstance().getTimeInMillis()).apply();
            trialButton.setEnabled(false);
            isPro = true;
            isTrialActive = true;
            if (localService != null && localService.cameraHandler != null)
                localService.cameraHandler.post(new DispatchTask(localService, null, (byte) 14));
            if (isServiceBound)
            {
                unbindService(serviceConnection);
                isServiceBound = false;
            }
            bindLocalService();
            attachToService();
        }
        else if (id == R.id.purchaseButton)
        {
            // Builds a one-item query for the in-app product "webcam.pro"; the details arrive in a
            // ResultListener tied to this activity.
            ArrayList productList = new ArrayList<>();
            DurationScaleHolder product = new DurationScaleHolder((byte) 27, false);
            product.productId = "webcam.pro";
            product.productType = "inapp";
            productList.add(product.build());
            ResultWrapper params = new ResultWrapper((byte) 22, false);
            params.setProductList(productList);
            if (params.productList != null) {
                ActivityHolder queryParams = new ActivityHolder(params);
                billingClient.queryProductDetails(queryParams, new ResultListener(this, (byte) 2));
            } else {
                // Reached only when the product list was not set on the parameters.
                BillingPreconditions.fail("Product list must be set to a non empty list.");
            }
        }
        else if (id == R.id.laterButton)
            attachToService();
        else if(id == R.id.newVersionButton)
        {
            // The layout is shown at full opacity, and ActivityUiAction code 13 runs 4 s later.
            binding.newVersionLayout.setVisibility(View.VISIBLE);
            binding.newVersionLayout.setAlpha(1.f);
            handler.postDelayed(new ActivityUiAction(this, (byte) 13), 4000);
        }
    }

    /**
     * Listener registered on the billing client in onCreate. Codes 2 to 6 and 12 hide the pro
     * button, 1 is ignored, 0 acknowledges purchases, 7 grants pro, and any other code is logged
     * to Crashlytics and also hides the button.
     */
    public final void onPurchasesUpdated(ProPurchase billingResult, List<PurchaseRecord> list) {
        switch (billingResult.responseCode) {
            case 1:
            {
                break;
            }
            case 2:
            {
                proButton.setVisibility(View.GONE);
                break;
            }
            case 3:
            {
                proButton.setVisibility(View.GONE);
                break;
            }
            case 4:
            {
                proButton.setVisibility(View.GONE);
                break;
            }
            case 5:
            {
                proButton.setVisibility(View.GONE);
                break;
            }
            case 6:
            {
                proButton.setVisibility(View.GONE);
                break;
            }
            case 12:
            {
                proButton.setVisibility(View.GONE);
                break;
            }
            case 0:
            {
                // A success code without a purchase list is logged with the response code, and the
                // offer button is hidden.
                if (list == null)
                {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("M1094-" + billingResult.responseCode));
                    proButton.setVisibility(View.GONE);
                    break;
                }
                for (PurchaseRecord purchase : list) {
                    ArrayList<String> skus = purchase.getProducts();
                    JSONObject orderJson = purchase.json;
                    // Purchases with state 4 are skipped; a missing state defaults to 1 and is
                    // processed.
                    if (orderJson.optInt("purchaseState", 1) == 4)
                        continue;
                    for (String sku : skus) {
                        // Only "webcam.pro" entries explicitly marked unacknowledged are handled;
                        // a missing acknowledged field defaults to true and is skipped.
                        if (!sku.equals("webcam.pro") || orderJson.optBoolean("acknowledged", true))
                            continue;
                        // Uses the "token" field and falls back to "purchaseToken" when it is
                        // absent.
                        String token = orderJson.optString("token", orderJson.optString("purchaseToken"));
                        if (token != null) {
                            AcknowledgeRequestHolder.acknowledge(this, token);
                        } else {
                            BillingPreconditions.fail("Purchase token must be set");
                            return;
                        }
                    }
                }
                break;
            }
            case 7:
            {
                // Code 7 stores prefPro and grants full pro, ending any trial, then updates the UI
                // on the UI thread.
                prefs.edit().putBoolean("prefPro", true).apply();
                isPro = true;
                isTrialActive = false;
                runOnUiThread(new ActivityUiAction(this, (byte) 1));
                break;
            }
            default:
            {
                FirebaseCrashlytics.getInstance().recordException(new Exception("M1094-" + billingResult.responseCode));
                proButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works through a purchase list. Every "webcam.pro" entry clears proPurchaseMissing, whatever
     * its state, and the outcome becomes a licence status that is sent to analytics. Codes -1 and
     * 3 are ignored, and other codes are logged with the M1122 prefix.
     */
    public final void handlePurchaseResult(ProPurchase billingResult, List<PurchaseRecord> list) {
        switch (billingResult.responseCode) {
            case 0:
            {
                boolean proPurchaseMissing = true;
                for (PurchaseRecord purchase : list) {
                    ArrayList<String> skus = purchase.getProducts();
                    JSONObject orderJson = purchase.json;

                    for (String sku : skus) {
                        if (sku.equals("webcam.pro")) {
                            // Any state other than 4 grants pro, persists it, updates the UI and
                            // acknowledges the purchase if it is flagged unacknowledged.
                            if(orderJson.optInt("purchaseState", 1) != 4)
                            {
                                prefs.edit().putBoolean("prefPro", true).apply();
                                isPro = true;
                                isTrialActive = false;
                                runOnUiThread(new ActivityUiAction(this, (byte) 10));
                                if (!orderJson.optBoolean("acknowledged", true))
                                {
                                    String token = orderJson.optString("token", orderJson.optString("purchaseToken"));
                                    if (token == null) {
                                        BillingPreconditions.fail("Purchase token must be set");
                                        return;
                                    }
                                    AcknowledgeRequestHolder.acknowledge(this, token);
                                }
                            }
                            else if(orderJson.optInt("purchaseState", 1) == 4)
                            {
                                // State 4 disables the purchase button, shows the pending text and
                                // keeps the pro button visible.
                                binding.purchaseButton.setEnabled(false);
                                binding.purchaseStatusText.setText(R.string.pro_purchase_pending);
                                binding.purchaseStatusText.setVisibility(View.VISIBLE);
                                binding.proButton.setVisibility(View.VISIBLE);
                            }
                            else
                                ErrorLog.report("M1067", FirebaseCrashlytics.getInstance());
                            proPurchaseMissing = false;
                        }
                    }
                }
                String lic;
                // No pro entry while prefPro is still stored counts one more miss in prefCancels;
                // after more than 10 such results in a row the status is "cancel", otherwise
                // "missing". Example: the 11th consecutive miss stores 11 and reports "cancel".
                // prefPro itself is left as it is here.
                if(proPurchaseMissing)
                {
                    if (prefs.getBoolean("prefPro", false))
                    {
                        int cancels = prefs.getInt("prefCancels", 0) + 1;
                        prefs.edit().putInt("prefCancels", cancels).apply();
                        lic = cancels > 10 ? "cancel" : "missing";
                    }
                    else
                    {
                        // A user who never had pro resets the counter, is reported as "free" and
                        // gets UI action 11.
                        prefs.edit().putInt("prefCancels", 0).apply();
                        lic = "free";
                        runOnUiThread(new ActivityUiAction(this, (byte) 11));
                    }
                }
                else{
                    lic="pro";
                    // Finding the product resets the miss counter, so only consecutive misses add
                    // up.
                    prefs.edit().putInt("prefCancels", 0).apply();
                }
                Bundle bundle = new Bundle();
                bundle.putString("status",lic);
                // "lic" is logged on every result. "licCh" is logged only when the status differs
                // from the stored prefLic, which is empty at first, so the first result always
                // logs a change.
                analytics.logEvent("lic", bundle);
                if(!prefs.getString("prefLic","").equals(lic)) {
                    prefs.edit().putString("prefLic", lic).apply();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("status", lic);
                    analytics.logEvent("licCh", bundle2);
                }
                break;
            }
            case -1:
            {
                break;
            }
            case 3:
            {
                break;
            }
            default:
            {
                FirebaseCrashlytics.getInstance().recordException(new Exception("M1122-" + billingResult.responseCode));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences and analytics come first because the pro check, the trial button and the
        // offer below read prefs.
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(PrefsName.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
        analytics = FirebaseAnalytics.getInstance(this);
        // The service hands the hash to the native side when it starts, so both come first.
        appSignatureHash = getAppSignatureHash();
        nativeCreate();
        // At start pro comes from prefPro alone; a trial taken in this run of the app stays on.
        if (!isTrialActive)
            isPro = prefs.getBoolean("prefPro", false);

        // View binding replaces findViewById; the fields below are short aliases for its views.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        textureView = binding.textureView;
        horizontalGrid = binding.horizontalGrid;
        verticalGrid = binding.verticalGrid;
        torchButton = binding.torch;
        flipButton = binding.flip;
        cameraButton = binding.camera;
        micButton = binding.mic;
        isoIcon = binding.isoButton;
        wbIcon = binding.wbButton;
        exposureTimeIcon = binding.exposureTimeButton;
        exposureBiasIcon = binding.exposureBiasButton;
        focusIndicator = binding.focusIndicator;
        focusLockIndicator = binding.focusLockIndicator;
        unlockIndicator = binding.unlockIndicator;
        isoText = binding.isoText;
        wbText = binding.wbText;
        exposureTimeText = binding.exposureTimeText;
        exposureBiasText = binding.exposureBiasText;
        statusLayout = binding.statusLayout;
        permissionLayout = binding.permissionLayout;
        isoLayout = binding.isoLayout;
        wbLayout = binding.wbLayout;
        exposureTimeLayout = binding.exposureTimeLayout;
        exposureBiasLayout = binding.exposureBiasLayout;
        isoSlider = binding.isoSlider;
        wbSlider = binding.wbSlider;
        exposureTimeSlider = binding.exposureTimeSlider;
        exposureBiasSlider = binding.exposureBiasSlider;
        proButton = binding.proButton;
        proLayout = binding.proLayout;
        trialButton = binding.trialButton;
        purchaseStatusText = binding.purchaseStatusText;

        // Routes every listed control to onClick.
        for (View v : new View[] {binding.permissionOk, torchButton, flipButton, binding.settings, isoIcon, wbIcon,
                binding.focusButton, exposureTimeIcon, exposureBiasIcon, binding.autoIsoButton,
                binding.autoExposureTimeButton, binding.autoWBButton, binding.autoFocusButton, micButton, cameraButton,
                proButton, trialButton, binding.purchaseButton, binding.laterButton, binding.newVersionButton})
            v.setOnClickListener(this);
        // Each slider gets a SliderListener with its own index from 0 to 4, and that index picks
        // which setting the listener drives.
        isoSlider.setOnSeekBarChangeListener(new SliderListener(this, (byte) 0));
        wbSlider.setOnSeekBarChangeListener(new SliderListener(this, (byte) 1));
        exposureTimeSlider.setOnSeekBarChangeListener(new SliderListener(this, (byte) 2));
        exposureBiasSlider.setOnSeekBarChangeListener(new SliderListener(this, (byte) 3));
        binding.focusSlider.setOnSeekBarChangeListener(new SliderListener(this, (byte) 4));
        // The preview's touch listener gets this activity as both its context argument and its
        // owner argument.
        previewTouchListener = new CameraTouchListener(this, this);
        textureView.setOnTouchListener(previewTouchListener);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The service takes the view again, so the encoder restarts with its surface.
                if (localService != null && localService.activity == MainActivity.this) {
                    localService.setPreviewView(null);
                    localService.setPreviewView(textureView);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The stream goes on without the preview (e.g. in the background while video is sent).
                if (localService != null && localService.streamHandler != null) {
                    localService.setPreviewView(null);
                    localService.streamHandler.post(localService::restartStream);
                }
                // Returning true tells TextureView that the SurfaceTexture may be released now, so
                // nothing here keeps using it after this call.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // The overlays swallow touches so taps on the offer, the permission panel or the
        // new-version panel do not reach the preview or the buttons beneath.
        ConsumeTouchListener consumeTouches = new ConsumeTouchListener();
        proLayout.setOnTouchListener(consumeTouches);
        permissionLayout.setOnTouchListener(consumeTouches);
        binding.newVersionLayout.setOnTouchListener(consumeTouches);

        // Registering the same receiver with LocalBroadcastManager and with the context, not
        // exported, lets an in-app close broadcast of either kind reach it.
        IntentFilter closeFilter = new IntentFilter("com.welmerio.webcam.close");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, closeFilter);
        ContextCompat.registerReceiver(this, closeReceiver, closeFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callback fires only for Wi-Fi or Ethernet networks.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET).build(), networkCallback);
        // Display changes are delivered on the main handler, so the listener may touch views.
        rotationListener = new DisplayRotationListener(this);
        ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE)).registerDisplayListener(rotationListener, handler);

        // Purchase updates go to onPurchasesUpdated; the connection outcome goes to setupCallback,
        // and onDestroy ends the connection.
        billingClient = PurchaseClient.newBuilder(this).setListener(this::onPurchasesUpdated).enablePendingPurchases().build();
        billingClient.startConnection(setupCallback);

        // Ads only for free users, and only once the consent step allows them.
        binding.bannerAd.setVisibility(isPro ? View.GONE : View.VISIBLE);
        // The consent status is refreshed first and the form is shown only when required. Whatever
        // the form returns, the banner loads only if shouldShowAds allows it at that point, and
        // any consent or load error hides the banner.
        consentInfo = ConsentManager.getConsentInformation(this);
        consentInfo.requestConsentInfoUpdate(this, new ConsentRequestParams.Builder().build(),
                () -> ConsentManager.loadAndShowConsentFormIfRequired(this, error -> {
                    if (shouldShowAds())
                        binding.bannerAd.loadAd(new BannerAdRequest(getString(R.string.banner_ad_unit), BannerSize.BANNER),
                                loadError -> binding.bannerAd.setVisibility(View.GONE));
                    else
                        binding.bannerAd.setVisibility(View.GONE);
                }),
                error -> binding.bannerAd.setVisibility(View.GONE));

        // Once prefTrial exists, the trial cannot be started again from this screen.
        trialButton.setVisibility(prefs.contains("prefTrial") ? View.GONE : View.VISIBLE);
        // Free users and trial users both keep the pro button.
        proButton.setVisibility(isPro && !isTrialActive ? View.GONE : View.VISIBLE);
        // A free user meets the pro offer first; Later or the trial goes on to the camera.
        if (!isPro && savedInstanceState == null) {
            proLayout.setVisibility(View.VISIBLE);
            waitForOffer = true;
        }
        // The system prompt is raised only on a fresh start, so a recreated activity shows the
        // panel without prompting again.
        if (hasMissingPermissions()) {
            permissionLayout.setVisibility(View.VISIBLE);
            if (savedInstanceState == null)
                ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isActive must be set before showPermissionsOrBind below, which binds only while it is
        // true.
        isActive.set(true);
        resumeTime = System.currentTimeMillis();
        // Refreshes the controls and connection hints, since the camera, the pro state or the
        // network may have changed while the activity was paused.
        updateControls();
        updateConnectionStatus();
        // prefOrientation "1" locks portrait and "2" locks landscape; any other value, including
        // the default "0", leaves the orientation free.
        String orientation = prefs.getString("prefOrientation", "0");
        setRequestedOrientation("1".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : "2".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The grid overlay follows the accelerometer only for pro users who enabled prefGrid on a
        // device that has the sensor; otherwise both grids are hidden.
        if (isPro && prefs.getBoolean("prefGrid", false) && accelerometer != null) {
            orientationSensor = new GridSensorListener(this);
            sensorManager.registerListener(orientationSensor, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            horizontalGrid.setVisibility(View.GONE);
            verticalGrid.setVisibility(View.GONE);
        }
        // The service reads this static field for the current display rotation.
        LocalService.screenRotation = getWindowManager().getDefaultDisplay().getRotation();
        showPermissionsOrBind();
        // The screen dims a while after the last touch on the preview.
        dimScreen = true;
        resetScreenBrightness();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the code used for the permission requests here, re-runs the check.
        if (requestCode == 1)
            showPermissionsOrBind();
    }

    /** A missing permission shows the permission panel; otherwise the service is started and bound. */
    private void showPermissionsOrBind() {
        if (hasMissingPermissions()) {
            permissionLayout.setVisibility(View.VISIBLE);
            return;
        }
        permissionLayout.setVisibility(View.GONE);
        // Binding waits until the activity is in the foreground and not yet bound, so a late
        // permission result cannot bind a paused activity or bind twice.
        if (isActive.get() && !isServiceBound)
            bindLocalService();
    }

    @Override
    protected void onPause() {
        // Undoes onResume: dimming stops and the system brightness returns, the refresh and grid
        // sensor stop, and the service gets the null-argument DispatchTask before the binding is
        // dropped. The next onResume binds again.
        isActive.set(false);
        dimScreen = false;
        resetScreenBrightness();
        handler.removeCallbacks(refreshRunnable);
        if (orientationSensor != null) {
            ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(orientationSensor);
            orientationSensor = null;
        }
        if (localService != null && localService.cameraHandler != null)
            localService.cameraHandler.post(new DispatchTask(localService, null, (byte) 14));
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes the onCreate registrations one by one. Removing every callback with a null token
        // keeps queued runnables from running on a destroyed activity, and the native side is torn
        // down last before super.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        unregisterReceiver(closeReceiver);
        connectivityManager.unregisterNetworkCallback(networkCallback);
        ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE)).unregisterDisplayListener(rotationListener);
        handler.removeCallbacksAndMessages(null);
        billingClient.endConnection();
        binding.bannerAd.destroy();
        nativeDestroy();
        super.onDestroy();
    }

    /** Starts the service (it re-reads the camera, passcode and gain settings each time) and binds to it. */
    public final void bindLocalService() {
        serviceIntent = new Intent(this, LocalService.class);
        // Starting the service before binding keeps it running after onPause unbinds.
        // isServiceBound records whether the bind itself succeeded.
        ContextCompat.startForegroundService(this, serviceIntent);
        isServiceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /** Hands the activity and the preview to the service and starts the slider refresh; a pro offer still up fades. */
    public final void attachToService() {
        // The offer is cleared whether or not the service is ready; without a service or camera
        // handler the rest is skipped until a later call.
        waitForOffer = false;
        if (proLayout.getVisibility() == View.VISIBLE)
            handler.post(new PlayerUiUpdater(this, (byte) 2));
        if (localService == null || localService.cameraHandler == null)
            return;
        // The DispatchTask carries this activity to the camera thread, the preview view follows,
        // and then the controls are sized from the service's camera ranges.
        localService.cameraHandler.post(new DispatchTask(localService, this, (byte) 14));
        localService.setPreviewView(textureView);
        updateControls();
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    /** Full brightness again (the system's); while dimming is on, it starts over 30 s later. */
    public final void resetScreenBrightness() {
        // Drops any pending dim first, so each call gives a fresh 30 s before dimRunnable runs;
        // BRIGHTNESS_OVERRIDE_NONE returns the window to the system brightness.
        handler.removeCallbacks(dimRunnable);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(attributes);
        if (dimScreen)
            handler.postDelayed(dimRunnable, 30000);
    }

    public final boolean shouldShowAds() {
        // False for pro users, before onCreate has created the consent store, and while consent
        // does not permit ad requests.
        return !isPro && consentInfo != null && consentInfo.canRequestAds();
    }

    public final void loadRewardedAd() {
        // Does nothing while a load is running or an ad is already held. The loader holder is
        // created once and reused for later loads.
        if (isRewardedLoading || rewardedAd != null)
            return;
        isRewardedLoading = true;
        if (adLoader == null)
            adLoader = new ActivityHolder(this);
        l93.load(new RewardedAdRequest(getString(R.string.rewarded_ad_unit)), adLoader);
    }
}
