package unnamed;

import android.widget.SeekBar;

import com.welmerio.webcam.LocalService;
import com.welmerio.webcam.MainActivity;

/**
 * The pro sliders: 0 ISO, 1 white balance, 2 exposure time, 3 exposure bias, 4 focus. While
 * MainActivity.pendingSliderUpdates is above 0 a programmatic move (the slider refresh, updateControls)
 * is swallowed and counted down; other moves set the value in the service.
 */
public final class SliderListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;
    public final byte kind;

    public SliderListener(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * Exposure time in ns for a 0..100 slider position: the fifth power spreads the short times,
     * e.g. 50 of 1/8000 s..1 s gives about 31.4 ms.
     */
    public static int exposureTimeNs(int progress, CameraRanges ranges) {
        float fraction = (float) Math.pow(progress / 100.d, 5.d);
        float range = ranges.exposureTimeMax - ranges.exposureTimeMin;
        return (int) ((range * fraction + ranges.exposureTimeMin) * 1000000000.f);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.pendingSliderUpdates > 0) {
            activity.pendingSliderUpdates--;
            if (!fromUser)
                return;
        }
        LocalService service = activity.localService;
        if (service == null)
            return;
        CameraRanges ranges = LocalService.cameraRanges;
        switch (kind) {
            case 0:
                service.postIso(progress + ranges.isoMin);
                break;
            case 1:
                service.postWhiteBalance(progress + ranges.whiteBalanceMin);
                activity.wbText.setText(String.valueOf(progress + ranges.whiteBalanceMin));
                break;
            case 2:
                int ns = exposureTimeNs(progress, ranges);
                service.postExposureTime(ns);
                if (ns > 0)
                    activity.exposureTimeText.setText("1/" + (int) (1000000000.f / ns));
                break;
            case 3:
                if (service.streamHandler != null)
                    service.streamHandler.post(new IntMessageTask(service, progress + ranges.exposureCompensationMin, (byte) 4));
                break;
            case 4:
                if (service.cameraHandler != null)
                    service.cameraHandler.post(new FocusTask(service, progress / 100.f));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
