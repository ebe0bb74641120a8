package unnamed;

import android.hardware.camera2.CameraDevice;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welmerio.webcam.LocalService;

/**
 * Open/close events of the service's camera (on the camera thread). openSelectedCamera holds
 * cameraLock until the device is open and the encoder is running, so a failed open hands it back
 * here; a camera lost later stops the stream.
 */
public final class CameraStateCallback extends CameraDevice.StateCallback {
    public final LocalService service;

    public CameraStateCallback(LocalService service) {
        this.service = service;
    }

    @Override
    public void onOpened(CameraDevice camera) {
        service.cameraDevice = camera;
        if (!service.serviceActive) {
            service.cameraDevice = null;
            camera.close();
            service.cameraLock.release();
            return;
        }
        service.computeRotation();
        // startEncoder expects the lock held, as it is, and keeps it until the encoder thread runs.
        service.startEncoder();
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        lost(camera, "S-disconnected");
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        lost(camera, "S-camera" + error);
    }

    private void lost(CameraDevice camera, String code) {
        ErrorLog.report(code, FirebaseCrashlytics.getInstance());
        if (service.cameraDevice != camera) {
            // Failed while opening: the open still held the lock.
            camera.close();
            service.cameraLock.release();
        } else if (service.streamHandler != null) {
            service.streamHandler.post(new ByteMessageTask(service, (byte) 0));
        } else {
            camera.close();
        }
    }
}
