/*
 * Handles a tap on the camera preview in two stages: a camera stage run against LocalService (mode
 * 0) and a UI stage run on MainActivity (mode 1). The camera stage either clears the AE/AWB locks
 * and returns to continuous video autofocus, or maps the tap into the sensor crop region, sets
 * AF/AE metering areas, fires a one-shot autofocus trigger and then locks AE and AWB. After either
 * camera change it posts a mode-1 instance with the same flag and coordinates to the activity's UI
 * thread, which places indicator views at the tap. State is shared through public fields on both
 * targets.
 */
package unnamed;

import android.content.ContextWrapper;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Handler;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welmerio.webcam.LocalService;
import com.welmerio.webcam.MainActivity;

/**
 * Instances are immutable; mode decides both which branch of run executes and which type target is
 * cast to, so only the constructors should set it.
 */
public final class TapFocusTask implements Runnable {
    /**
     * 0 from the LocalService constructor, 1 from the MainActivity constructor; any other value
     * makes run do nothing.
     */
    public final byte mode;
    public final ContextWrapper target;
    /**
     * Treated as fractions of the preview's width and height, so 0.5, 0.5 is the centre.
     */
    public final float relX, relY;
    /**
     * True selects the unlock path in both stages, false the tap-to-focus path.
     */
    public final boolean lock;

    public TapFocusTask(LocalService target, float relX, float relY, boolean lock) {
        this.mode = 0;
        this.target = target;
        this.relX = relX;
        this.relY = relY;
        this.lock = lock;
    }

    /**
     * Argument order differs from the service constructor; the overload chosen alone fixes mode.
     */
    public TapFocusTask(MainActivity target, boolean lock, float relX, float relY) {
        this.mode = 1;
        this.target = target;
        this.lock = lock;
        this.relX = relX;
        this.relY = relY;
    }

    @Override
    public final void run() {
        boolean lock = this.lock;
        float relY = this.relY;
        float relX = this.relX;
        switch (this.mode) {
            case 0: {
                LocalService service = (LocalService) this.target;
                // Does nothing unless a request builder exists and the service is streaming.
                if (service.requestBuilder == null || service.getState() != LocalService.STREAMSTATE_STREAMING) return;
                if (lock) {
                    // Devices without continuous video AF get no change and no UI stage.
                    if (!service.hasAfMode(CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) return;
                    service.focusAreaSet = false;
                    service.aeLocked = false;
                    service.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                            CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                    service.requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false);
                    service.requestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, false);
                    service.updateRepeatingRequest();
                    MainActivity activity = service.activity;
                    if (activity != null) {
                        // The UI stage runs with lock true, so it shows the unlock indicator.
                        activity.runOnUiThread(new TapFocusTask(activity, true, relX, relY));
                    }
                } else {
                    if (!service.hasAfMode(CameraCharacteristics.CONTROL_AF_MODE_AUTO)) return;
                    // CANCEL then IDLE, each pushed separately, stops any running AF scan before
                    // the mode switches to AUTO.
                    service.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraCharacteristics.CONTROL_AF_TRIGGER_CANCEL);
                    service.updateRepeatingRequest();
                    service.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraCharacteristics.CONTROL_AF_TRIGGER_IDLE);
                    service.updateRepeatingRequest();

                    service.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraCharacteristics.CONTROL_AF_MODE_AUTO);
                    service.requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false);
                    service.requestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, false);
                    Rect activeArray = service.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                    Rect cropRegion = service.requestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
                    // Returning here leaves AUTO mode and cleared locks in the builder without
                    // pushing them, and focusAreaSet unchanged.
                    if (activeArray == null || cropRegion == null) {
                        FirebaseCrashlytics.getInstance().recordException(new Exception("S494-" + service.cameraIndex));
                        return;
                    }
                    service.focusAreaSet = true;
                    // With rotation 0 the view axes are swapped relative to the sensor
                    float y = relY;
                    float x = relX;
                    // Example: relX 0.2, relY 0.7 at rotation 0 gives x 0.7, y 0.8.
                    if (service.displayRotation == 0) {
                        y = 1 - relX;
                        x = relY;
                    }
                    // Example: crop (0,0,4000,3000), x 0.5, y 0.25 gives point (2000,750); the
                    // half-sizes 250 and 187 then give focus (1750,563,2250,937).
                    int left = cropRegion.left + (int) (x * cropRegion.width());
                    int top = cropRegion.top + (int) (y * cropRegion.height());
                    // The area is one eighth of the crop's width and height, centred on the mapped
                    // point.
                    Rect focus = new Rect(left - cropRegion.width() / 16, top - cropRegion.height() / 16, left + cropRegion.width() / 16, top + cropRegion.height() / 16);
                    // Keep the metering area inside the active sensor array
                    if (focus.left < activeArray.left) {
                        focus.offsetTo(activeArray.left, focus.top);
                    }
                    // Edges are shifted, never resized; a tap with x 0.02 on that crop gives left
                    // -170, moved to 0 with right 500.
                    if (focus.right > activeArray.right) {
                        focus.offsetTo(activeArray.right - focus.width(), focus.top);
                    }
                    if (focus.top < activeArray.top) {
                        focus.offsetTo(focus.left, activeArray.top);
                    }
                    if (focus.bottom > activeArray.bottom) {
                        focus.offsetTo(focus.left, activeArray.bottom - focus.height());
                    }
                    // Stays false when the device reports no AF or AE regions, in which case the
                    // regions are not pushed and only the trigger sequence follows.
                    boolean success = false;
                    Integer maxAfRegions = service.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
                    if (maxAfRegions != null && maxAfRegions > 0) {
                        MeteringRectangle[] metering = new MeteringRectangle[1];
                        metering[0] = new MeteringRectangle(focus, MeteringRectangle.METERING_WEIGHT_MAX);
                        service.requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, metering);
                        success = true;
                    }
                    Integer maxAeRegions = service.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
                    if (maxAeRegions != null && maxAeRegions > 0) {
                        MeteringRectangle[] metering = new MeteringRectangle[1];
                        metering[0] = new MeteringRectangle(focus, MeteringRectangle.METERING_WEIGHT_MAX);
                        service.requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, metering);
                        success = true;
                    }
                    if (success) service.updateRepeatingRequest();

                    // IDLE is pushed first, then START goes out in a single capture rather than
                    // the repeating request, so the trigger is sent once.
                    service.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraCharacteristics.CONTROL_AF_TRIGGER_IDLE);
                    service.updateRepeatingRequest();
                    service.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraCharacteristics.CONTROL_AF_TRIGGER_START);
                    try {
                        if (service.captureSession != null) service.captureSession.capture(service.requestBuilder.build(), null, null);
                    } catch (Exception e) {
                        ErrorLog.report("S513", FirebaseCrashlytics.getInstance());
                    }
                    // The builder is reset to IDLE before the next repeating update, so the stream
                    // does not keep carrying START.
                    service.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraCharacteristics.CONTROL_AF_TRIGGER_IDLE);
                    service.updateRepeatingRequest();
                    // AE and AWB are locked only after the trigger; aeLocked mirrors this for the
                    // service.
                    service.requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, true);
                    service.requestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, true);
                    service.aeLocked = true;
                    service.updateRepeatingRequest();
                    MainActivity activity = service.activity;
                    if (activity != null) {
                        // The UI stage runs with lock false, so it shows the focus indicator.
                        activity.runOnUiThread(new TapFocusTask(activity, false, relX, relY));
                    }
                }
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.target;
                Handler handler = activity.handler;
                if (lock) {
                    // Centres the indicator on the tap: view offset plus fraction times size minus
                    // half the indicator; a view at 0 with width 1080, relX 0.5 and a 100-wide
                    // indicator gives 490.
                    activity.unlockIndicator.setX(activity.textureView.getX() + relX * activity.textureView.getWidth() - activity.unlockIndicator.getWidth() / 2f);
                    activity.unlockIndicator.setY(activity.textureView.getY() + relY * activity.textureView.getHeight() - activity.unlockIndicator.getHeight() / 2f);
                    activity.unlockIndicator.setAlpha(1f);
                    Toast.makeText(activity, "AE/AF unlocked", Toast.LENGTH_SHORT).show();
                    // An ActivityUiAction with code 4 follows after 2000 ms.
                    handler.postDelayed(new ActivityUiAction(activity, (byte) 4), 2000L);
                } else if (MainActivity.showFocusIndicator) {
                    float x = activity.textureView.getX() + relX * activity.textureView.getWidth() - activity.focusIndicator.getWidth() / 2f;
                    float y = activity.textureView.getY() + relY * activity.textureView.getHeight() - activity.focusIndicator.getHeight() / 2f;
                    activity.focusIndicator.setX(x);
                    activity.focusIndicator.setY(y);
                    // The lock indicator shares the focus indicator's position but starts hidden
                    // at alpha 0.
                    activity.focusLockIndicator.setX(x);
                    activity.focusLockIndicator.setY(y);
                    activity.focusIndicator.setAlpha(1f);
                    activity.focusLockIndicator.setAlpha(0f);
                    // An ActivityUiAction with code 5 follows after 1000 ms.
                    handler.postDelayed(new ActivityUiAction(activity, (byte) 5), 1000L);
                }
                break;
            }
        }
    }
}
