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
    public final byte mode;
    public final MainActivity activity;

    public PlayerUiUpdater(MainActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object owner = this.activity;
        switch (mode) {
            case 0:
                float brightness;
                Window window = ((MainActivity) owner).getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                float currentBrightness = attributes.screenBrightness;
                // A negative window brightness means it follows the system setting, so that value
                // is read instead.
                if (currentBrightness < 0.0f) {
                    float systemBrightness = -1.0f;
                    try {
                        // Scales the system setting by 256, e.g. 128 gives 0.5; on failure it
                        // stays -1.
                        systemBrightness = Settings.System.getInt(((MainActivity) owner).getContentResolver(), "screen_brightness") / 256.0f;
                    } catch (Exception e) {
                    }
                    // Out-of-range or unreadable values fall back to 0.9.
                    if (systemBrightness < 0.0f || systemBrightness > 1.0d) {
                        systemBrightness = 0.125f * 7.2f;
                    }
                    attributes.screenBrightness = systemBrightness;
                    brightness = systemBrightness;
                } else {
                    brightness = currentBrightness;
                }
                // Lowers brightness by 0.01 every 20 ms with a floor of 0.01 and stops once at or
                // below 0.01; from 0.9 that is about 89 steps.
                if (brightness > 0.01d) {
                    attributes.screenBrightness = brightness - 0.01f;
                    if (attributes.screenBrightness < 0.01f) {
                        attributes.screenBrightness = 0.01f;
                    }
                    window.setAttributes(attributes);
                    ((MainActivity) owner).handler.postDelayed(this, 20);
                    return;
                }
                return;
            case 1:
                // Service not yet available: retry in a second without touching any view.
                if (((MainActivity) owner).localService == null) {
                    ((MainActivity) owner).handler.postDelayed(this, 1000);
                    return;
                }
                // Progress is ISO offset by isoMin, e.g. ISO 400 with min
                // 100 gives 300.
                if (((MainActivity) owner).isoLayout.getVisibility() == View.VISIBLE && ((MainActivity) owner).localService.isoValue != null) {
                    int isoProgress = ((MainActivity) owner).localService.isoValue.intValue() - LocalService.cameraRanges.isoMin;
                    // Each programmatic slider move bumps pendingSliderUpdates.
                    if (isoProgress != ((MainActivity) owner).isoSlider.getProgress()) {
                        ((MainActivity) owner).pendingSliderUpdates++;
                        ((MainActivity) owner).isoSlider.setProgress(isoProgress);
                    }
                    ((MainActivity) owner).binding.autoIsoButton.setImageResource(((MainActivity) owner).localService.manualIso ? R.drawable.lock : R.drawable.unlock);
                }
                if (((MainActivity) owner).exposureTimeLayout.getVisibility() == View.VISIBLE && ((MainActivity) owner).localService.exposureTime != null) {
                    // Nanoseconds to seconds; below the minimum clamps to 0, then the fifth root
                    // widens short times, e.g. normalized 0.03125 gives 50.
                    float exposureSeconds = ((MainActivity) owner).localService.exposureTime.longValue() / 1.0E9f;
                    int exposureProgress = (int) (((float) Math.pow(Math.max((exposureSeconds - LocalService.cameraRanges.exposureTimeMin) / (LocalService.cameraRanges.exposureTimeMax - LocalService.cameraRanges.exposureTimeMin), 0.0f), 1.0d / 5.0d)) * 100.0f);
                    if (exposureProgress != ((MainActivity) owner).exposureTimeSlider.getProgress()) {
                        ((MainActivity) owner).pendingSliderUpdates++;
                        ((MainActivity) owner).exposureTimeText.setText("1/" + ((int) (1.0f / (((MainActivity) owner).localService.exposureTime.longValue() / 1.0E9f))));
                        ((MainActivity) owner).exposureTimeSlider.setProgress(exposureProgress);
                    }
                    ((MainActivity) owner).binding.autoExposureTimeButton.setImageResource(((MainActivity) owner).localService.manualIso ? R.drawable.lock : R.drawable.unlock);
                }
                if (((MainActivity) owner).exposureBiasLayout.getVisibility() == View.VISIBLE) {
                    int biasProgress = ((MainActivity) owner).localService.exposureCompensation - LocalService.cameraRanges.exposureCompensationMin;
                    if (biasProgress != ((MainActivity) owner).exposureBiasSlider.getProgress()) {
                        ((MainActivity) owner).pendingSliderUpdates++;
                        ((MainActivity) owner).exposureBiasSlider.setProgress(biasProgress);
                    }
                }
                if (((MainActivity) owner).wbLayout.getVisibility() == View.VISIBLE) {
                    int wbProgress = ((MainActivity) owner).localService.colorTemperature - LocalService.cameraRanges.whiteBalanceMin;
                    if (wbProgress != ((MainActivity) owner).wbSlider.getProgress()) {
                        MainActivity mainActivity = (MainActivity) owner;
                        mainActivity.pendingSliderUpdates++;
                        // With auto white balance the slider sits at 0 and the text is empty.
                        mainActivity.wbSlider.setProgress(true != ((MainActivity) owner).localService.manualWhiteBalance ? 0 : wbProgress);
                    }
                    ((MainActivity) owner).wbText.setText(true != ((MainActivity) owner).localService.manualWhiteBalance ? "" : String.valueOf(((MainActivity) owner).localService.colorTemperature));
                    ((MainActivity) owner).binding.autoWBButton.setImageResource(((MainActivity) owner).localService.manualWhiteBalance ? R.drawable.lock : R.drawable.unlock);
                }
                if (((MainActivity) owner).binding.focusLayout.getVisibility() == View.VISIBLE) {
                    int focusRatio = (int) (((MainActivity) owner).localService.getFocusRatio() * 100.0f);
                    // A negative focus ratio leaves the slider alone; a change resets the counter
                    // to 1 rather than adding.
                    if (focusRatio >= 0 && focusRatio != ((MainActivity) owner).binding.focusSlider.getProgress()) {
                        ((MainActivity) owner).pendingSliderUpdates = 1;
                        ((MainActivity) owner).binding.focusSlider.setProgress(focusRatio);
                    }
                    ((MainActivity) owner).binding.autoFocusButton.setImageResource(((MainActivity) owner).localService.manualFocus ? R.drawable.lock : R.drawable.unlock);
                }
                // Manual ISO dims exposureBiasIcon to half alpha and makes it unclickable.
                if (((MainActivity) owner).localService.manualIso) {
                    ((MainActivity) owner).exposureBiasIcon.setAlpha(0.5f);
                    ((MainActivity) owner).exposureBiasIcon.setClickable(false);
                } else {
                    ((MainActivity) owner).exposureBiasIcon.setAlpha(1.0f);
                    ((MainActivity) owner).exposureBiasIcon.setClickable(true);
                }
                ((MainActivity) owner).handler.postDelayed(this, 1000);
                return;
            default:
                float alpha = ((MainActivity) owner).proLayout.getAlpha();
                // Fades by 0.04 every 20 ms; from 1.0 about 23 steps. Then hides it
                // and restores full alpha for the next show.
                if (alpha > 0.1d) {
                    ((MainActivity) owner).proLayout.setAlpha(alpha - 0.04f);
                    ((MainActivity) owner).handler.postDelayed(this, 20);
                    return;
                } else {
                    ((MainActivity) owner).proLayout.setVisibility(View.GONE);
                    ((MainActivity) owner).proLayout.setAlpha(1.0f);
                    ((MainActivity) owner).updateControls();
                    return;
                }
        }
    }
}
