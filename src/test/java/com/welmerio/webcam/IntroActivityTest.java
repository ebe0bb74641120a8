/*
 * Robolectric tests of IntroActivity. The continue button starts MainActivity. The checkbox stores
 * pref_do_not_show in the default shared preferences, so the next resume forwards straight to
 * MainActivity in a fresh task, and clicking it again stores false.
 */
package com.welmerio.webcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.jacksoftw.webcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The intro's Continue button and its "do not show" box. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Test
    public void continueOpensMainScreen() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // setup starts nothing, so the intent read after the click comes from the click alone.
        assertNull(shadowOf(intro).getNextStartedActivity());
        intro.findViewById(R.id.continueButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doNotShowSkipsTheIntroOnNextResume() {
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity intro = controller.get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(intro);
        assertFalse(prefs.getBoolean("pref_do_not_show", false));
        intro.findViewById(R.id.checkBox).performClick();
        assertTrue(prefs.getBoolean("pref_do_not_show", false));
        // Pausing and resuming runs onResume again, now with the stored preference true.
        controller.pause().resume();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The flags are masked, so other flags the intent may carry do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        intro.findViewById(R.id.checkBox).performClick();
        // With a default of true, this passes only if false is stored, not merely if the key is
        // absent.
        assertFalse(prefs.getBoolean("pref_do_not_show", true));
    }
}
