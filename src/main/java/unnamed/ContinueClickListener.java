/*
 * Click listener for the intro screen that starts MainActivity with an explicit Intent built on
 * the intro activity; the intro activity itself is not finished by this listener.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.welmerio.webcam.IntroActivity;
import com.welmerio.webcam.MainActivity;

/** The intro's Continue button: opens the main screen. */
public final class ContinueClickListener implements View.OnClickListener {
    public final IntroActivity activity;
    public final byte selector;

    public ContinueClickListener(IntroActivity activity, byte selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
