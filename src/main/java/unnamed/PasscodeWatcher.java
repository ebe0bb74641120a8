/*
 * Keeps the typed passcode in the preference object and in shared preferences, updated after every
 * change.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import com.welmerio.webcam.PasscodePreference;

/** Stores every edit of the passcode field in prefPasscode, which the service hands to the native side. */
public final class PasscodeWatcher implements TextWatcher {
    public final PasscodePreference preference;
    public final SharedPreferences prefs;

    public PasscodeWatcher(PasscodePreference preference, SharedPreferences prefs) {
        this.preference = preference;
        this.prefs = prefs;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once per edit, so partial passcodes are stored while the user is still typing.
        preference.passcode = s.toString();
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString("prefPasscode", preference.passcode).apply();
    }
}
