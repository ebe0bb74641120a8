/*
 * Each click writes the checkbox's current checked state to the default shared preferences as
 * pref_do_not_show.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.welmerio.webcam.IntroActivity;

/** The intro's "do not show" box: stores its state in pref_do_not_show, which IntroActivity.onResume reads. */
public final class CheckBoxClickListener implements View.OnClickListener {
    public final IntroActivity activity;
    public final CheckBox checkBox;

    public CheckBoxClickListener(IntroActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        // The box has already toggled when onClick runs, so its new state is what gets stored.
        // apply writes to disk asynchronously.
        activity.getSharedPreferences(PrefsName.getDefaultSharedPreferencesName(activity), Context.MODE_PRIVATE).edit()
                .putBoolean("pref_do_not_show", checkBox.isChecked()).apply();
    }
}
