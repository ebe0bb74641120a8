package unnamed;

import com.welmerio.webcam.LocalService;
import com.welmerio.webcam.MainActivity;

/**
 * The 6-int payload the native side passes through LocalService.onSensorData. The time stamp
 * (low and high halves) is kept in LocalService.timeStamp; an exposure time (in quarter
 * milliseconds) or an ISO above 0 sets manual exposure (pro, as the sliders do), both 0 return to
 * automatic exposure. Orientation and focus state are not acted on.
 */
public final class SensorDataTask implements Runnable {
    public final LocalService service;
    public final int orientation;
    public final int focusState;
    public final int timestampLow;
    public final int timestampHigh;
    public final int exposureTimeQuarterMs;
    public final int iso;

    public SensorDataTask(LocalService service, int orientation, int focusState, int timestampLow,
                          int timestampHigh, int exposureTimeQuarterMs, int iso) {
        this.service = service;
        this.orientation = orientation;
        this.focusState = focusState;
        this.timestampLow = timestampLow;
        this.timestampHigh = timestampHigh;
        this.exposureTimeQuarterMs = exposureTimeQuarterMs;
        this.iso = iso;
    }

    @Override
    public void run() {
        LocalService service = this.service;
        service.timeStamp = ((long) timestampHigh << 32) | (timestampLow & 0xffffffffL);
        if (!MainActivity.isPro || service.requestBuilder == null || !service.aeModeAvailable) {
            return;
        }
        if (exposureTimeQuarterMs <= 0 && iso <= 0) {
            if (!service.manualIso) {
                return;
            }
            IntMessageTask.autoExposure(service);
        } else {
            if (exposureTimeQuarterMs > 0) {
                service.exposureTime = IntMessageTask.holdExposureTime(exposureTimeQuarterMs * 250000L);
            }
            if (iso > 0) {
                service.isoValue = iso;
            }
            IntMessageTask.manualExposure(service);
        }
        service.updateRepeatingRequest();
        IntMessageTask.reportIso(service);
        IntMessageTask.reportExposureTime(service);
    }
}
