package unnamed;

import android.view.View;

import com.welmerio.webcam.MainActivity;

/**
 * UI steps on MainActivity: 1 and 10 pro is on (purchase found): no pro button, offer or banner;
 * 2 the camera already runs when the activity attaches; 3 no camera: the camera controls go;
 * 4 the unlock mark goes; 5 the focus mark turns into the lock mark; 11 a free user: the trial
 * is offered unless it was used; 13 the new-version note goes.
 */
public final class ActivityUiAction implements Runnable {
    public final MainActivity activity;
    public final byte kind;

    public ActivityUiAction(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        MainActivity a = activity;
        switch (kind) {
            case 1:
            case 10:
                a.hideProButton();
                a.binding.bannerAd.setVisibility(View.GONE);
                a.trialButton.setVisibility(View.GONE);
                if (a.waitForOffer || a.proLayout.getVisibility() == View.VISIBLE)
                    a.attachToService();
                a.updateControls();
                break;
            case 2:
                a.permissionLayout.setVisibility(View.GONE);
                a.updateControls();
                break;
            case 3:
                a.hideAllControlPanels();
                a.isoIcon.setVisibility(View.GONE);
                a.wbIcon.setVisibility(View.GONE);
                a.exposureTimeIcon.setVisibility(View.GONE);
                a.exposureBiasIcon.setVisibility(View.GONE);
                a.binding.focusButton.setVisibility(View.GONE);
                break;
            case 4:
                a.unlockIndicator.setAlpha(0f);
                a.focusLockIndicator.setAlpha(0f);
                break;
            case 5:
                a.focusIndicator.setAlpha(0f);
                a.focusLockIndicator.setAlpha(1f);
                break;
            case 11:
                a.trialButton.setVisibility(a.prefs.contains("prefTrial") ? View.GONE : View.VISIBLE);
                a.updateControls();
                break;
            case 13:
                a.binding.newVersionLayout.setVisibility(View.GONE);
                break;
        }
    }
}
