package unnamed;

import android.hardware.camera2.CameraCaptureSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welmerio.webcam.LocalService;

/**
 * Capture session events (0: SessionConfiguration path, 1: legacy path; both the same). A
 * configured session of the open camera is the streaming state: the repeating request starts and
 * the client gets the camera list and controls.
 */
public final class SessionStateCallback extends CameraCaptureSession.StateCallback {
    public final LocalService service;
    public final byte kind;

    public SessionStateCallback(LocalService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        synchronized (service.stateLock) {
            // A session for a camera that has been closed or is closing is not used.
            if (service.state == LocalService.STREAMSTATE_IDLE || session.getDevice() != service.cameraDevice) {
                session.close();
                return;
            }
            service.captureSession = session;
            service.state = LocalService.STREAMSTATE_STREAMING;
        }
        service.cameraOpening = false;
        service.updateRepeatingRequest();
        if (service.cameraList != null && service.cameraIndex < service.cameraList.size()) {
            service.reportCameraList();
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        ErrorLog.report("S-session" + kind, FirebaseCrashlytics.getInstance());
        service.cameraOpening = false;
    }
}
