/*
 * A self-rescheduling task that runs on the activity's handler and reads and writes MainActivity
 * fields directly. Since it changes views, Android requires it to run on the UI thread. Brightness
 * and fade passes repost every 20 ms until they reach their floor. The sync pass reposts every
 * second on every path, copying localService's camera values onto the visible sliders, texts and
 * lock icons.
 */
package unnamed;

import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welmerio.webcam.LocalService;
import com.welmerio.webcam.MainActivity;
import com.jacksoftw.webcam.R;

/**
 * One runnable with three tasks chosen by mode: 0 dims the screen, 1 syncs the pro sliders every
 * second, any other value fades out proLayout.
 */
public final class PlayerUiUpdater implements Runnable {
    /**
     * Set once at construction, so an instance only ever runs one branch of the switch.
     */
    public final byte mode;
    public final MainActivity activity;

    public PlayerUiUpdater(MainActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        switch (mode) {
            case 0:
                float brightness;
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                float currentBrightness = attributes.screenBrightness;
                // A negative window brightness means the window has no override of its own. In
                // that case the system setting is read and scaled by 256, so a setting of 128
                // gives 0.5.
                if (currentBrightness < 0.0f) {
                    float systemBrightness = -1.0f;
                    try {
                        systemBrightness = Settings.System.getInt(activity.getContentResolver(), "screen_brightness") / 256.0f;
                    } catch (Exception e) {
                    }
                    // If the setting can't be read (it stays at -1) or falls outside 0 to 1, the
                    // start level falls back to 0.9 (0.125 × 7.2).
                    if (systemBrightness < 0.0f || systemBrightness > 1.0d) {
                        systemBrightness = 0.125f * 7.2f;
                    }
                    attributes.screenBrightness = systemBrightness;
                    brightness = systemBrightness;
                } else {
                    brightness = currentBrightness;
                }
                // Each 20 ms pass lowers brightness by 0.01, with a floor of 0.01. Starting from
                // 0.9, that takes about 89 passes, roughly 1.8 s, and then the chain stops.
                if (brightness > 0.01d) {
                    attributes.screenBrightness = brightness - 0.01f;
                    if (attributes.screenBrightness < 0.01f) {
                        attributes.screenBrightness = 0.01f;
                    }
                    window.setAttributes(attributes);
                    activity.handler.postDelayed(this, 20);
                    return;
                }
                return;
            case 1:
                // Until localService exists, the pass only retries a second later and touches no
                // views.
                if (activity.localService == null) {
                    activity.handler.postDelayed(this, 1000);
                    return;
                }
                // Progress is ISO offset by isoMin, e.g. ISO 400 with min
                // 100 gives 300.
                if (activity.isoLayout.getVisibility() == View.VISIBLE && activity.localService.isoValue != null) {
                    int isoProgress = activity.localService.isoValue.intValue() - LocalService.cameraRanges.isoMin;
                    // Each programmatic slider move bumps pendingSliderUpdates.
                    if (isoProgress != activity.isoSlider.getProgress()) {
                        activity.pendingSliderUpdates++;
                        activity.isoSlider.setProgress(isoProgress);
                    }
                    activity.binding.autoIsoButton.setImageResource(activity.localService.manualIso ? R.drawable.lock : R.drawable.unlock);
                }
                if (activity.exposureTimeLayout.getVisibility() == View.VISIBLE && activity.localService.exposureTime != null) {
                    float exposureSeconds = activity.localService.exposureTime.longValue() / 1.0E9f;
                    // Progress is 100 × the fifth root of the exposure's position between min and
                    // max, with a lower bound of 0. For example, min 0 s, max 1 s and 1/32 s give
                    // a ratio of 0.03125, whose fifth root is 0.5, so progress is 50.
                    int exposureProgress = (int) (((float) Math.pow(Math.max((exposureSeconds - LocalService.cameraRanges.exposureTimeMin) / (LocalService.cameraRanges.exposureTimeMax - LocalService.cameraRanges.exposureTimeMin), 0.0f), 1.0d / 5.0d)) * 100.0f);
                    if (exposureProgress != activity.exposureTimeSlider.getProgress()) {
                        activity.pendingSliderUpdates++;
                        // The label shows the reciprocal of the exposure in seconds, truncated.
                        // For example, 31,250,000 ns is 0.03125 s and is shown as "1/32". It only
                        // updates when the slider position changes.
                        activity.exposureTimeText.setText("1/" + ((int) (1.0f / (activity.localService.exposureTime.longValue() / 1.0E9f))));
                        activity.exposureTimeSlider.setProgress(exposureProgress);
                    }
                    activity.binding.autoExposureTimeButton.setImageResource(activity.localService.manualIso ? R.drawable.lock : R.drawable.unlock);
                }
                if (activity.exposureBiasLayout.getVisibility() == View.VISIBLE) {
                    // Progress is the compensation offset by its minimum. For example, -2 with a
                    // minimum of -6 gives 4.
                    int biasProgress = activity.localService.exposureCompensation - LocalService.cameraRanges.exposureCompensationMin;
                    if (biasProgress != activity.exposureBiasSlider.getProgress()) {
                        activity.pendingSliderUpdates++;
                        activity.exposureBiasSlider.setProgress(biasProgress);
                    }
                }
                if (activity.wbLayout.getVisibility() == View.VISIBLE) {
                    int wbProgress = activity.localService.colorTemperature - LocalService.cameraRanges.whiteBalanceMin;
                    if (wbProgress != activity.wbSlider.getProgress()) {
                        activity.pendingSliderUpdates++;
                        // In auto white balance the slider is parked at 0 and wbText is cleared.
                        activity.wbSlider.setProgress(activity.localService.manualWhiteBalance ? wbProgress : 0);
                    }
                    activity.wbText.setText(activity.localService.manualWhiteBalance ? String.valueOf(activity.localService.colorTemperature) : "");
                    activity.binding.autoWBButton.setImageResource(activity.localService.manualWhiteBalance ? R.drawable.lock : R.drawable.unlock);
                }
                if (activity.binding.focusLayout.getVisibility() == View.VISIBLE) {
                    // The focus ratio is scaled to 0 to 100, so 0.42 gives 42. A negative result
                    // leaves the slider where it is.
                    int focusRatio = (int) (activity.localService.getFocusRatio() * 100.0f);
                    if (focusRatio >= 0 && focusRatio != activity.binding.focusSlider.getProgress()) {
                        activity.pendingSliderUpdates = 1;
                        activity.binding.focusSlider.setProgress(focusRatio);
                    }
                    activity.binding.autoFocusButton.setImageResource(activity.localService.manualFocus ? R.drawable.lock : R.drawable.unlock);
                }
                // Manual ISO dims exposureBiasIcon to half alpha and makes it unclickable.
                if (activity.localService.manualIso) {
                    activity.exposureBiasIcon.setAlpha(0.5f);
                    activity.exposureBiasIcon.setClickable(false);
                } else {
                    activity.exposureBiasIcon.setAlpha(1.0f);
                    activity.exposureBiasIcon.setClickable(true);
                }
                activity.handler.postDelayed(this, 1000);
                return;
            default:
                float alpha = activity.proLayout.getAlpha();
                // Fades by 0.04 every 20 ms; from 1.0 about 23 steps. Then hides it
                // and restores full alpha for the next show.
                if (alpha > 0.1d) {
                    activity.proLayout.setAlpha(alpha - 0.04f);
                    activity.handler.postDelayed(this, 20);
                    return;
                } else {
                    activity.proLayout.setVisibility(View.GONE);
                    activity.proLayout.setAlpha(1.0f);
                    activity.updateControls();
                    return;
                }
        }
    }
}
