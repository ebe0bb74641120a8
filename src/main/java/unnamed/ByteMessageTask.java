/*
 * One Runnable class covers several service actions, and the kind chooses which one runs. run
 * first moves itself onto the stream thread's handler whenever it is called from another thread,
 * so the service's camera and request state is touched from that single thread. Several cases
 * share hasCameraList as a guard against a missing list or an out-of-range index, and
 * notifyActivity pushes rotation changes to a bound activity.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;

import com.jacksoftw.webcam.R;
import com.welmerio.webcam.LocalService;
import com.welmerio.webcam.MainActivity;

/**
 * The service's small tasks, selected by kind: 0 stop the stream (camera, encoder, EGL); 1 reopen
 * the camera when the UI binds again and nothing is open or opening; 2 re-send the camera list
 * and controls; 3 a client connected; 4 toggle the AE lock; 5 next camera; 6 toggle flip; 7 toggle
 * the torch; 8 tell the activity the new rotation; 9 toggle the mic (main thread). All but 9 run
 * on the stream thread; 6 and 7 move there when posted elsewhere.
 */
public final class ByteMessageTask implements Runnable {
    public final LocalService service;
    public final byte kind;

    public ByteMessageTask(LocalService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        LocalService service = this.service;
        // Kind 9 is exempt from the thread move. If streamHandler is null, every kind runs on the
        // caller's thread.
        if (kind != 9 && service.streamHandler != null && Looper.myLooper() != service.streamHandler.getLooper()) {
            // The early return keeps the work from running twice, once here and again when the
            // posted copy runs.
            service.streamHandler.post(this);
            return;
        }
        switch (kind) {
            case 0:
                // The camera is closed first, then the remaining resources are released.
                service.closeCameraSafely();
                service.releaseResources();
                return;
            case 1:
                // availablePermits() > 0 means no open is already holding cameraLock. Together
                // with the null checks, this prevents a second open.
                if (service.serviceActive && service.cameraDevice == null && service.encoderThread == null
                        && service.cameraLock.availablePermits() > 0 && hasCameraList()) {
                    service.openSelectedCamera();
                }
                return;
            case 2:
                if (hasCameraList()) {
                    service.reportCameraList();
                }
                return;
            case 3:
                // The first connection is stored and logged only once. It is kept both in the
                // field and in default prefs, so later connections skip this block.
                if (!service.firstConnection) {
                    service.firstConnection = true;
                    service.getSharedPreferences(PrefsName.getDefaultSharedPreferencesName(service), Context.MODE_PRIVATE).edit()
                            .putBoolean("first_connection", true).apply();
                    service.analytics.logEvent("first_connection", null);
                }
                if (hasCameraList()) {
                    service.reportCameraList();
                }
                return;
            case 4:
                // The lock toggles only while streaming with a live request builder. Otherwise the
                // call does nothing and reports nothing.
                if (service.requestBuilder == null || service.getState() != LocalService.STREAMSTATE_STREAMING) {
                    return;
                }
                service.aeLocked = !service.aeLocked;
                service.requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, service.aeLocked);
                service.updateRepeatingRequest();
                service.reportAeLock();
                return;
            case 5:
                if (hasCameraList()) {
                    // The modulo wraps around: with 3 cameras, index 2 goes to 0. hasCameraList
                    // has already proven the list non-empty, so the modulo cannot divide by zero.
                    service.selectCamera((service.cameraIndex + 1) % service.cameraList.size());
                }
                return;
            case 6:
                service.flipped = !service.flipped;
                service.reportFlip();
                notifyActivity();
                return;
            case 7:
                if (service.flashAvailable && service.requestBuilder != null && service.getState() == LocalService.STREAMSTATE_STREAMING) {
                    service.flashOn = !service.flashOn;
                    service.requestBuilder.set(CaptureRequest.FLASH_MODE,
                            service.flashOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
                    service.updateRepeatingRequest();
                }
                // The state is reported even when no toggle happened, so the client always gets
                // the current torch state back.
                service.reportFlashEnable();
                return;
            case 8:
                notifyActivity();
                return;
            case 9:
                // The argument is true whenever micMode is not 2. The icon is then picked from
                // micMode as it stands after setMic.
                service.setMic(LocalService.micMode != 2);
                MainActivity activity = service.activity;
                // There may be no bound activity, or it may have no mic button, and then only the
                // service state changes.
                if (activity != null && activity.micButton != null) {
                    activity.micButton.setImageResource(LocalService.micMode == 2 ? R.drawable.ic_mic_on : R.drawable.ic_mic_off);
                }
                return;
            default:
        }
    }

    private boolean hasCameraList() {
        // This also rejects an index left past the end when the list shrinks. With 2 entries and
        // index 2, it returns false.
        return service.cameraList != null && service.cameraIndex < service.cameraList.size();
    }

    /** The preview follows the stream's rotation and flip. */
    private void notifyActivity() {
        // When no activity is attached, the rotation change is simply not shown. Nothing queues it
        // for later.
        MainActivity activity = service.activity;
        if (activity != null) {
            activity.onPreviewSizeChanged(LocalService.screenRotation, service.displayRotation);
        }
    }
}
