/*
 * Tests the settings screen under Robolectric by seeding default shared preferences and the static
 * pro and trial flags, opening SettingsActivity and reading its fragment's preferences. The mic
 * boost checks follow the activity's lifecycle: they move the slider or seed prefGain, then pause
 * and resume the activity. They expect the boost in dB and the stored gain to be converted into
 * each other on those steps.
 */
package com.welmerio.webcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.jacksoftw.webcam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.MicBoostListener;

/** The settings screen, and the rules it rests on (summaries, mic boost <-> prefGain). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    ActivityController<SettingsActivity> controller;

    /**
     * Both flags are static, so a value set by one test would otherwise still be in place when the
     * next test opens the screen.
     */
    @After
    public void free() {
        MainActivity.isPro = false;
        MainActivity.isTrialActive = false;
    }

    /**
     * The tests seed this default store before open() and read it back after a pause.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    SettingsActivity.SettingsFragment open() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Runs whatever the main looper queued during setup, so the fragment is in place before it
        // is looked up by the content container's id.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsActivity.SettingsFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    /**
     * String.valueOf turns a null summary into the text "null", so a missing summary fails the
     * comparison instead of throwing.
     */
    static String summary(SettingsActivity.SettingsFragment fragment, String key) {
        return String.valueOf(fragment.<Preference>findPreference(key).getSummary());
    }

    @Test
    public void settingsScreenAsFreeUser() {
        Context app = RuntimeEnvironment.getApplication();
        // Entries in cameraList are split by '/'. The test expects the first comma field as the
        // entry value and the third as the label, e.g. "0,-1,Back camera" gives value "0" and
        // label "Back camera".
        prefs().edit().putString("cameraList", "0,-1,Back camera/1,-1,Front camera").putBoolean("prefGrid", true).apply();
        SettingsActivity.SettingsFragment fragment = open();
        Preference status = fragment.findPreference("prefProStatus");
        assertEquals(app.getString(R.string.app_name) + " v2.9.7", status.getTitle().toString());
        assertEquals(app.getString(R.string.prefFreeVersion), status.getSummary().toString());
        assertArrayEquals(new CharSequence[]{"Back camera", "Front camera"}, fragment.cameraPref.getEntries());
        assertArrayEquals(new CharSequence[]{"0", "1"}, fragment.cameraPref.getEntryValues());
        assertFalse(fragment.gridPref.isEnabled());
        // prefGrid was seeded true, yet a free user must see it unchecked and find false written
        // back to storage.
        assertFalse(fragment.gridPref.isChecked());
        assertFalse(prefs().getBoolean("prefGrid", true));
        assertEquals("Available in Pro version", summary(fragment, "prefGrid"));
        assertFalse(fragment.passcodePref.isEnabled());
    }

    @Test
    public void statusSummaryForProAndTrial() {
        MainActivity.isPro = true;
        SettingsActivity.SettingsFragment fragment = open();
        assertEquals(fragment.getString(R.string.prefProVersion), summary(fragment, "prefProStatus"));
        assertTrue(fragment.gridPref.isEnabled());
        assertTrue(fragment.passcodePref.isEnabled());
        // A second screen is opened so its status summary is built with the trial flag already
        // set.
        MainActivity.isTrialActive = true;
        assertEquals("Trial version in use", summary(open(), "prefProStatus"));
    }

    @Test
    public void micBoostIsStoredAsGainAndShownAgain() {
        SettingsActivity.SettingsFragment fragment = open();
        assertEquals("Automatic", summary(fragment, "prefMicBoost"));
        // As the slider does on a user's move: the listener first, then the value.
        if (fragment.micBoostPref.callChangeListener(6)) {
            fragment.micBoostPref.setValue(6);
        }
        assertEquals("+6dB", summary(fragment, "prefMicBoost"));
        // The gain is checked only after pause, where 6 dB becomes 1024 * 10^(6/20) ≈ 2043.2,
        // truncated to 2043.
        controller.pause();
        assertEquals(2043, prefs().getInt("prefGain", -1));
        // Resetting the slider to 0 while paused shows that resume takes the boost from the stored
        // prefGain, not from the slider's last value.
        fragment.micBoostPref.setValue(0);
        controller.resume();
        assertEquals(6, fragment.micBoostPref.getValue());
        assertEquals("+6dB", summary(fragment, "prefMicBoost"));
    }

    @Test
    public void gainConversionBothWays() {
        SettingsActivity.SettingsFragment fragment = open();
        controller.pause();
        // With no boost set, pausing stores a gain of 0, which is why a gain of 0 pairs with
        // "Automatic" below.
        assertEquals(0, prefs().getInt("prefGain", -1));
        // Each pair is a stored gain and the dB the slider must show. 1000 is below 1024, the gain
        // for 0 dB, and reads as 0. 1024000 is above 10240 and is capped at 20.
        int[][] gainToDb = {{0, 0}, {1000, 0}, {2043, 6}, {10240, 20}, {1024000, 20}};
        for (int[] pair : gainToDb) {
            prefs().edit().putInt("prefGain", pair[0]).apply();
            controller.resume();
            assertEquals(pair[1], fragment.micBoostPref.getValue());
            assertEquals(pair[1] == 0 ? "Automatic" : "+" + pair[1] + "dB", summary(fragment, "prefMicBoost"));
            controller.pause();
            // Writing back uses the dB value, so a capped gain is not kept: 1024000 shows 20 dB
            // and is stored again as 1024 * 10^(20/20) = 10240, as the final check confirms.
            assertEquals(pair[1] == 0 ? 0 : (int) (Math.pow(10, pair[1] / 20.0) * 1024), prefs().getInt("prefGain", -1));
        }
        assertEquals(10240, prefs().getInt("prefGain", -1));
    }

    @Test
    public void micBoostSummary() {
        Preference preference = new Preference(RuntimeEnvironment.getApplication());
        // The listener gets null as its first argument. These checks expect it to accept both
        // values and set the summary from the dB number, with 0 shown as "Automatic".
        MicBoostListener listener = new MicBoostListener(null, (byte) 11);
        assertTrue(listener.onPreferenceChange(preference, 0));
        assertEquals("Automatic", preference.getSummary());
        assertTrue(listener.onPreferenceChange(preference, 12));
        assertEquals("+12dB", preference.getSummary());
    }
}
