package unnamed;

import android.hardware.camera2.CaptureRequest;
import android.os.Looper;

import com.welmerio.webcam.LocalService;
import com.welmerio.webcam.MainActivity;

/**
 * Focus from the slider or the client (pro): a negative value returns to automatic focus
 * (continuous video, else auto), a value v in [0, 1] sets manual focus at (1 - v) times the
 * minimum focus distance, the inverse of LocalService.getFocusRatio. Runs on the stream thread.
 */
public final class FocusTask implements Runnable {
    public final LocalService service;
    public final float value;

    public FocusTask(LocalService service, float value) {
        this.service = service;
        this.value = value;
    }

    @Override
    public void run() {
        LocalService service = this.service;
        if (service.streamHandler != null && Looper.myLooper() != service.streamHandler.getLooper()) {
            service.streamHandler.post(this);
            return;
        }
        if (!MainActivity.isPro || service.requestBuilder == null) {
            return;
        }
        if (value < 0f) {
            service.manualFocus = false;
            service.focusDistance = null;
            if (service.hasAfMode(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
                service.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            } else if (service.hasAfMode(CaptureRequest.CONTROL_AF_MODE_AUTO)) {
                service.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            }
        } else {
            float minFocusDistance = LocalService.cameraRanges.minFocusDistance;
            if (minFocusDistance <= 0f) {
                return;
            }
            service.manualFocus = true;
            service.focusDistance = (1f - Math.min(value, 1f)) * minFocusDistance;
            service.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            service.requestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, service.focusDistance);
        }
        service.updateRepeatingRequest();
        LocalService.sendFocusDistance(service, service.manualFocus ? 1 : 0, service.getFocusRatio());
    }
}
