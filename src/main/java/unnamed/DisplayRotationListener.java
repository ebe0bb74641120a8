package unnamed;

import android.hardware.display.DisplayManager;
import android.view.Display;

import com.welmerio.webcam.LocalService;
import com.welmerio.webcam.MainActivity;

/**
 * Follows the rotation of the activity's display: stores the Surface.ROTATION_* index in
 * LocalService.screenRotation and has the service recompute the stream rotation on its stream thread.
 */
public final class DisplayRotationListener implements DisplayManager.DisplayListener {
    public final MainActivity activity;

    public DisplayRotationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDisplayChanged(int displayId) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (display.getDisplayId() != displayId || display.getRotation() == LocalService.screenRotation)
            return;
        LocalService.screenRotation = display.getRotation();
        LocalService service = activity.localService;
        if (service != null && service.streamHandler != null)
            service.streamHandler.post(service::computeRotation);
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }
}
