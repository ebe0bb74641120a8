/*
 * Turns touches on the camera preview into camera commands: each event goes to a pinch detector
 * and a gesture detector, whose callbacks post tasks to the local service's stream handler. A tap
 * posts a focus request at the touch point given as fractions of the preview size, and a long
 * press does the same with its flag set, only when MainActivity.isPro is set. onScaleBegin reads
 * zoom limits from the camera characteristics and seeds the current ratio from the service's
 * stored percentage, then onScale turns the pinched ratio into a level from 0 to 100.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.util.Range;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.welmerio.webcam.MainActivity;

public final class CameraTouchListener implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
    public final MainActivity activity;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    /**
     * Zoom ratio bounds and current ratio; all three stay 1 until onScaleBegin sets them from the
     * camera.
     */
    public float minZoom = 1;
    public float maxZoom = 1;
    public float currentZoom = 1;

    public CameraTouchListener(final MainActivity activity, final MainActivity context) {
        this.activity = activity;
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // Returning true on down lets the gesture detector go on to report taps, long presses and
        // other gestures.
        return true;
    }

    @Override
    public void onShowPress(final MotionEvent e) {
        final boolean isPro = MainActivity.isPro;
        activity.resetScreenBrightness();
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        if (activity.localService != null) {
            // Coordinates become fractions of the preview size: x of 540 on a 1080-pixel-wide view
            // gives 0.5.
            final float xPercent = e.getX() / activity.textureView.getWidth();
            final float yPercent = e.getY() / activity.textureView.getHeight();
            if (activity.localService.streamHandler != null) {
                activity.localService.streamHandler.post(new TapFocusTask(activity.localService, xPercent, yPercent, false));
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(final MotionEvent e) {
        if (!MainActivity.isPro || activity.localService == null) {
            return;
        }
        final float xPercent = e.getX() / activity.textureView.getWidth();
        final float yPercent = e.getY() / activity.textureView.getHeight();
        if (activity.localService.streamHandler != null) {
            // A long press posts the same focus task as a tap but with its last argument true.
            activity.localService.streamHandler.post(new TapFocusTask(activity.localService, xPercent, yPercent, true));
        }
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        return false;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Calling performClick on lift keeps the view's click and accessibility handling working,
        // and returning true keeps the rest of the gesture coming to this listener.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        return true;
    }

    @Override
    public boolean onScale(final ScaleGestureDetector detector) {
        currentZoom *= detector.getScaleFactor();
        // Truncates to two decimals, so 1.2349 becomes 1.23, before clamping into the range from
        // minZoom to maxZoom.
        currentZoom = (int) (currentZoom * 100) / 100.0f;
        currentZoom = Math.max(minZoom, Math.min(currentZoom, maxZoom));

        if (activity.localService != null) {
            // Maps the ratio to a percentage of the range: with min 1, max 5 and ratio 2 the level
            // is 25. The divisor is nonzero because onScaleBegin rejects a gesture when max is not
            // above min.
            int zoomLevel = (int) (100 * (currentZoom - minZoom) / (maxZoom - minZoom));
            if (activity.localService.streamHandler != null) {
                activity.localService.streamHandler.post(new IntMessageTask(activity.localService, zoomLevel, (byte) 2));
            }
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector detector) {
        if (activity.localService != null) {
            // CONTROL_ZOOM_RATIO_RANGE exists only from Android R, so older devices use 1 as the
            // minimum.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && activity.localService.characteristics != null) {
                final Range<Float> range = activity.localService.characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
                minZoom = (range != null) ? range.getLower() : 1.0f;
            } else {
                minZoom = 1.0f;
            }

            if (activity.localService.characteristics != null) {
                final Range<Float> range = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? activity.localService.characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)
                        : null;
                if (range != null) {
                    maxZoom = range.getUpper();
                } else {
                    // Without a zoom ratio range, fall back to the maximum digital zoom
                    final Float maxZoomFloat = activity.localService.characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                    maxZoom = (maxZoomFloat != null) ? maxZoomFloat : 1.0f;
                }
            } else {
                maxZoom = 1.0f;
            }

            // A camera with no usable zoom range rejects the gesture, and the detector then skips
            // onScale for it.
            if (maxZoom <= minZoom) {
                return false;
            }
            // Starts from the service's last zoom percentage, the inverse of onScale: with min 1,
            // max 5 and 25 percent the ratio is 2.
            currentZoom = (maxZoom - minZoom) * activity.localService.zoomPercent / 100.0f + minZoom;
            return true;
        }
        return false;
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector detector) {

    }
}
