package unnamed;

import com.welmerio.webcam.MainActivity;

/**
 * Camera-change steps from the service, run on the UI thread. Kind 0: the camera closes (false) or
 * is back (true): the pro panels close, and with true the controls follow the new ranges. Kind 1: a
 * camera switch starts: the panels close and the focus marks of the old camera go.
 */
public final class ActivityUiTask implements Runnable {
    public final MainActivity activity;
    public final boolean enabled;
    public final byte kind;

    public ActivityUiTask(MainActivity activity, boolean enabled, byte kind) {
        this.activity = activity;
        this.enabled = enabled;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.hideAllControlPanels();
        if (kind == 1) {
            activity.focusIndicator.setAlpha(0f);
            activity.focusLockIndicator.setAlpha(0f);
            activity.unlockIndicator.setAlpha(0f);
        }
        if (enabled)
            activity.updateControls();
    }
}
