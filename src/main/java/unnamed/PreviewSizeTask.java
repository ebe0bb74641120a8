package unnamed;

import com.welmerio.webcam.AutoFitTextureView;
import com.welmerio.webcam.LocalService;
import com.welmerio.webcam.MainActivity;

/**
 * Fits the preview to the stream: the ratio of the service's output size, the display rotation
 * index (Surface.ROTATION_*) and the flip, then lays the view out again. Runs on the UI thread.
 */
public final class PreviewSizeTask implements Runnable {
    public final MainActivity activity;
    public final int orientation;
    public final int displayRotation;
    public final byte kind;

    public PreviewSizeTask(MainActivity activity, int orientation, int displayRotation, byte kind) {
        this.activity = activity;
        this.orientation = orientation;
        this.displayRotation = displayRotation;
        this.kind = kind;
    }

    @Override
    public void run() {
        AutoFitTextureView view = activity.textureView;
        LocalService service = activity.localService;
        if (view == null)
            return;
        if (service != null && service.outputSize != null) {
            view.ratioWidth = service.outputSize.getWidth();
            view.ratioHeight = service.outputSize.getHeight();
            view.mirrored = service.flipped;
        }
        view.displayOrientation = orientation;
        view.requestLayout();
    }
}
