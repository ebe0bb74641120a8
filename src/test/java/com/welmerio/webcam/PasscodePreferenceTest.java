/*
 * Tests of the settings screen's passcode field. A pro user can type a passcode, which is saved
 * under prefPasscode as it is typed, and Done changes the hint and drops focus. A free user gets a
 * disabled field showing the pro requirement, and it stays empty even when a passcode is already
 * stored. openSettings builds and lays out the screen before any view lookup, and free resets the
 * static pro flag after each test.
 */
package com.welmerio.webcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jacksoftw.webcam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The passcode field of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PasscodePreferenceTest {
    @After
    public void free() {
        // MainActivity.isPro is static, so it outlives the activity; without this reset, a pro
        // test would leave the next test's settings screen unlocked.
        MainActivity.isPro = false;
    }

    static Activity openSettings() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs the work the fragment posted while it was set up, so the preference rows exist
        // before they are measured.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // An exact 480x2000 measure and layout makes the preference list create its item views, so
        // findViewById can reach the passcode field.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
        return activity;
    }

    @Test
    public void proTypesAPasscode() {
        // Set before the screen is built, because the field is enabled or disabled from this flag
        // while the screen is created.
        MainActivity.isPro = true;
        Activity activity = openSettings();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        TextInputLayout layout = activity.findViewById(R.id.passcodeLayout);
        TextInputEditText edit = activity.findViewById(R.id.passcodeEdit);
        assertTrue(edit.isEnabled());
        assertEquals(activity.getString(R.string.passcode_not_set), layout.getHint().toString());
        edit.requestFocus();
        // The text reaches the preferences as it is typed, before any Done action.
        edit.setText("4711");
        assertEquals("4711", prefs.getString("prefPasscode", ""));
        // Done moves the hint from "not set" to the plain passcode label and clears the field's
        // focus.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.passcode), layout.getHint().toString());
        assertFalse(edit.hasFocus());
    }

    @Test
    public void freeUserSeesTheProRequirement() {
        // A stored passcode that a free user must not see; the field is expected to stay empty
        // even so.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("prefPasscode", "4711").apply();
        Activity activity = openSettings();
        TextInputLayout layout = activity.findViewById(R.id.passcodeLayout);
        TextInputEditText edit = activity.findViewById(R.id.passcodeEdit);
        assertFalse(layout.isEnabled());
        assertFalse(edit.isEnabled());
        assertEquals(activity.getString(R.string.passcode_pro_requirement), layout.getHint().toString());
        assertEquals("", edit.getText().toString());
    }
}
