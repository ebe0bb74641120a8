package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import com.welmerio.webcam.LocalService;

import java.util.Objects;

/**
 * Results of the repeating request. In automatic exposure the sensor's ISO and exposure time are
 * kept (the sliders show them, and manual exposure starts from them) and, when they change,
 * reported to the client at most once a second.
 */
public final class CaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final LocalService service;
    private long lastReportNs;

    public CaptureCallback(LocalService service) {
        this.service = service;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        if (service.manualIso) {
            return;
        }
        Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
        Long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
        boolean changed = false;
        if (iso != null && !Objects.equals(iso, service.isoValue)) {
            service.isoValue = iso;
            changed = true;
        }
        if (exposureTime != null && !Objects.equals(exposureTime, service.exposureTime)) {
            service.exposureTime = exposureTime;
            changed = true;
        }
        long now = System.nanoTime();
        if (changed && now - lastReportNs >= 1000000000L) {
            lastReportNs = now;
            IntMessageTask.reportIso(service);
            IntMessageTask.reportExposureTime(service);
        }
    }
}
