package unnamed;

import android.view.View;

import com.welmerio.webcam.MainActivity;

/** Kind 0 (adTextButton): shows the rewarded ad once it has loaded; it is used up by showing. */
public final class ClickAction implements View.OnClickListener {
    public final MainActivity activity;
    public final byte kind;

    public ClickAction(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0 && activity.rewardedAd != null) {
            activity.rewardedAd.show(activity);
            activity.rewardedAd = null;
            v.setEnabled(false);
        }
    }
}
