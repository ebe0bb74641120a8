/*
 * On a click it asks the settings package for its TetherSettings activity by explicit class name.
 * If that activity is missing or the start is refused with a SecurityException, it falls back to
 * the wireless settings action.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welmerio.webcam.MainActivity;

/** A link in the USB help that opens the system's tethering settings (or, without them, the network settings). */
public final class TetheringSpan extends ClickableSpan {
    public final MainActivity activity;

    public TetheringSpan(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent().setClassName("com.android.settings", "com.android.settings.TetherSettings");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            try {
                // Only a missing activity is caught here, so when neither screen exists the click
                // does nothing.
                activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            } catch (ActivityNotFoundException ignored) { }
        }
    }
}
