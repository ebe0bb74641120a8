/*
 * Tests of the pro purchase, the one-run trial, ads and consent, driving MainActivity and its
 * service through the Start host. PurchaseClient.setOffer and setOwned decide what the billing
 * queries return, and results are read from the prefs (prefLic, prefPro, prefTrial, prefCancels),
 * the static pro and trial flags, view visibility, and the events and recorded lists of
 * FirebaseAnalytics and FirebaseCrashlytics. host resets that state before each test and stop
 * resets it after. restart stands for a process restart in which only the prefs file survives.
 */
package com.welmerio.webcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jacksoftw.webcam.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.ConsentManager;
import unnamed.ProPrice;
import unnamed.ProPurchase;
import unnamed.PurchaseClient;
import unnamed.PurchaseRecord;

/** Pro purchase, trial, ads and consent through the start, and the purchase rules. */
@RunWith(RobolectricTestRunner.class)
public class ProPurchaseTest {
    /**
     * A billing result with code 0 and an empty message, passed where a query or update succeeded.
     */
    static final ProPurchase OK = new ProPurchase(0, "");
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity a;

    @Before
    public void host() throws Exception {
        // Statics survive between tests in one JVM, so they are reset before the host starts.
        newProcess();
        Start.host(app);
        shadowOf(app).grantPermissions(MainActivity.requiredPermissions);
        // The event and error lists are shared across tests; clearing them makes the later counts
        // and contains checks see this test's entries only.
        FirebaseAnalytics.getInstance(app).events.clear();
        FirebaseCrashlytics.getInstance().recorded.clear();
    }

    @After
    public void stop() throws Exception {
        if (controller != null)
            quit();
        newProcess();
        // The offer and the owned purchases are static on PurchaseClient; setOwned with no records
        // leaves the next test owning nothing.
        PurchaseClient.setOffer(null);
        PurchaseClient.setOwned();
    }

    /** What a new process has: the statics' initial values (the prefs file stays). */
    static void newProcess() throws Exception {
        MainActivity.isPro = false;
        MainActivity.isTrialActive = false;
        // ConsentManager's private static store is set back to null through reflection, so consent
        // starts as in a new process.
        java.lang.reflect.Field consent = ConsentManager.class.getDeclaredField("store");
        consent.setAccessible(true);
        consent.set(null, null);
    }

    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).create();
        // The service is hosted after create and before start, the same order MainActivityTest's
        // start uses.
        Start.hostService(app);
        controller.start().postCreate(null).resume().visible();
        a = controller.get();
        settle();
    }

    void quit() {
        controller.pause().stop().destroy();
        // Relies on Start.service being set, which start always does through hostService.
        Start.service.destroy();
    }

    void restart() throws Exception {
        // Statics are reset but the prefs are kept, so a stored prefPro, prefTrial or prefCancels
        // carries into the next run.
        quit();
        newProcess();
        start();
    }

    /** Runs the main looper and the service's threads until the answers posted back are done. */
    void settle() {
        // Each round pumps the host and then drains the camera and stream loopers, so work they
        // post back runs in the next round.
        for (int i = 0; i < 3; i++) {
            Start.pump(app);
            LocalService s = Start.service.get();
            if (s.cameraThread != null)
                shadowOf(s.cameraThread.getLooper()).idle();
            if (s.streamThread != null)
                shadowOf(s.streamThread.getLooper()).idle();
        }
    }

    void fade() {
        // Settles, then moves the main clock 1 s, long enough for the pro layout to be found
        // hidden afterwards.
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    SharedPreferences prefs() {
        return a.prefs;
    }

    List<String> events() {
        return FirebaseAnalytics.getInstance(app).events;
    }

    /**
     * Example: record("webcam.pro", 4, false) parses
     * {"productId":"webcam.pro","purchaseState":4,"purchaseToken":"token-4","acknowledged":false}.
     * The tests treat state 0 as bought and 4 as pending.
     */
    static PurchaseRecord record(String sku, int state, boolean acknowledged) throws Exception {
        return new PurchaseRecord("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-" + state + "\",\"acknowledged\":" + acknowledged + "}");
    }

    static void assertShown(boolean shown, View v) {
        assertEquals(shown ? View.VISIBLE : View.GONE, v.getVisibility());
    }

    @Test
    public void priceAndUnpaidPurchaseForFreeUser() throws Exception {
        start();
        assertEquals("free", prefs().getString("prefLic", null));
        assertTrue(events().contains("lic Bundle[{status=free}]"));
        assertTrue(events().contains("licCh Bundle[{status=free}]"));
        assertShown(false, a.proButton);
        a.binding.purchaseButton.performClick();
        settle();
        // With no offer set, a purchase attempt shows the failure text at once.
        assertEquals("Purchase failed: Product not found.", a.purchaseStatusText.getText().toString());

        PurchaseClient.setOffer(new ProPrice("webcam.pro", "4,99 €"));
        // The offer is set before the restart because the new run queries it when it starts.
        restart();
        a.binding.laterButton.performClick();
        fade();
        assertShown(false, a.proLayout);
        a.binding.bannerAd.setVisibility(View.VISIBLE); // as a filled banner would be
        a.proButton.performClick();
        TextView price = a.findViewById(R.id.proPrice);
        assertTrue(price.isShown());
        assertEquals("Pro version: 4,99 €", price.getText().toString());
        assertShown(false, a.binding.bannerAd);
        a.binding.purchaseButton.performClick();
        settle();
        // Unpaid (user cancelled): no failure text, the offer stays, no pro.
        assertShown(false, a.purchaseStatusText);
        assertShown(true, a.proButton);
        assertFalse(MainActivity.isPro);
        assertFalse(prefs().contains("prefPro"));
    }

    @Test
    public void pendingThenBoughtPurchaseFoundAtStart() throws Exception {
        PurchaseClient.setOwned(record("webcam.pro", 4, false));
        start();
        assertEquals(a.getString(R.string.pro_purchase_pending), a.purchaseStatusText.getText().toString());
        assertShown(true, a.purchaseStatusText);
        // While the purchase is pending, the purchase button is disabled and pro is neither stored
        // nor switched on.
        assertFalse(a.binding.purchaseButton.isEnabled());
        assertFalse(MainActivity.isPro);
        assertFalse(prefs().contains("prefPro"));

        PurchaseRecord bought = record("webcam.pro", 0, false);
        PurchaseClient.setOwned(bought);
        // The restart finds the bought record unacknowledged; the acknowledgement shows as the
        // record's JSON acknowledged field turning true.
        restart();
        fade();
        assertTrue(prefs().getBoolean("prefPro", false));
        assertTrue(MainActivity.isPro);
        assertTrue(bought.json.getBoolean("acknowledged"));
        assertShown(false, a.proLayout);
        assertShown(false, a.binding.bannerAd);
        assertShown(true, a.isoIcon);
    }

    @Test
    public void trialOnceForOneRun() throws Exception {
        PurchaseClient.setOffer(new ProPrice("webcam.pro", "4,99 €"));
        start();
        assertShown(true, a.proLayout);
        // While the pro offer is open, the service has no activity attached; Later attaches it.
        assertNull(Start.service.get().activity);
        a.binding.laterButton.performClick();
        fade();
        assertShown(false, a.proLayout);
        assertSame(a, Start.service.get().activity);
        assertShown(false, a.isoIcon);

        a.proButton.performClick();
        a.trialButton.performClick();
        fade();
        assertTrue(MainActivity.isPro && MainActivity.isTrialActive);
        assertTrue(prefs().contains("prefTrial"));
        a.isoIcon.performClick();
        assertShown(true, a.isoLayout);
        a.binding.settings.performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is built from the very intent the main screen started.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Preference status = ((SettingsActivity.SettingsFragment) screen.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("prefProStatus");
        assertEquals("Trial version in use", status.getSummary().toString());

        // After a restart the trial is off and the trial button stays hidden, because prefTrial is
        // still stored.
        restart();
        assertFalse(MainActivity.isTrialActive);
        assertFalse(MainActivity.isPro);
        assertShown(true, a.proLayout);
        assertShown(false, a.trialButton);
    }

    @Test
    public void consentBannerAndRewardedAdNoFill() throws Exception {
        PurchaseClient.setOffer(new ProPrice("webcam.pro", "4,99 €"));
        start();
        // The consent store is new to this process: only the app's consent request lets ads be requested.
        assertTrue(a.consentInfo.canRequestAds());
        // The banner's request used the banner ad unit, and the banner stays hidden while nothing
        // has filled it.
        assertEquals(a.getString(R.string.banner_ad_unit), a.binding.bannerAd.lastRequest.adUnitId);
        assertShown(false, a.binding.bannerAd);
        a.proButton.performClick();
        // The rewarded ad is marked loading on the click; once settled, the load has ended with no
        // ad and no ad text.
        assertTrue(a.isRewardedLoading);
        settle();
        assertFalse(a.isRewardedLoading);
        assertNull(a.rewardedAd);
        assertShown(false, a.findViewById(R.id.adText));
    }

    @Test
    public void purchasesQueryDecidesLicenceAndCountsCancels() throws Exception {
        start();
        prefs().edit().putInt("prefCancels", 3).apply();
        // A query without the pro product, made while pro is not stored, resets the cancel count
        // from 3 to 0 and records the licence as free.
        a.handlePurchaseResult(OK, List.of(record("other.sku", 0, true)));
        assertEquals(0, prefs().getInt("prefCancels", -1));
        assertEquals("free", prefs().getString("prefLic", null));
        // Pro stored but its purchase missing: counted, "missing" up to 10, then "cancel"; pro is not taken.
        prefs().edit().putBoolean("prefPro", true).apply();
        MainActivity.isPro = true;
        // Worked count: calls 1 to 10 store prefCancels 1 to 10 as "missing", and call 11 stores
        // 11 as "cancel", while isPro stays on.
        for (int i = 1; i <= 11; i++) {
            a.handlePurchaseResult(OK, new ArrayList<>());
            assertEquals(i, prefs().getInt("prefCancels", -1));
            assertEquals(i > 10 ? "cancel" : "missing", prefs().getString("prefLic", null));
        }
        assertTrue(MainActivity.isPro);
        a.handlePurchaseResult(OK, List.of(record("webcam.pro", 0, true)));
        assertEquals(0, prefs().getInt("prefCancels", -1));
        assertEquals("pro", prefs().getString("prefLic", null));
        // Thirteen results give only four licCh events, since one is logged only when the status
        // changes.
        assertEquals(List.of("licCh Bundle[{status=free}]", "licCh Bundle[{status=missing}]",
                "licCh Bundle[{status=cancel}]", "licCh Bundle[{status=pro}]"),
                events().stream().filter(e -> e.startsWith("licCh")).toList());
        // Not connected (-1) and unavailable (3) are ignored; other codes are recorded.
        int logged = events().size();
        // Codes -1 and 3 add no event and record nothing; code 6 records exactly one error.
        for (int code : new int[]{-1, 3, 6})
            a.handlePurchaseResult(new ProPurchase(code, ""), null);
        assertEquals(logged, events().size());
        assertEquals(1, FirebaseCrashlytics.getInstance().recorded.size());
        assertEquals("M1122-6", FirebaseCrashlytics.getInstance().recorded.get(0).getMessage());
    }

    @Test
    public void purchaseUpdateCodes() throws Exception {
        start();
        // Cancelled (1) leaves the offer; 2-6, 12, unknown codes and 0 without purchases hide the pro button.
        for (int code : new int[]{1, 2, 3, 4, 5, 6, 12, 8, 0}) {
            // The button is made visible before each code, so each code's effect on it is seen
            // alone.
            a.proButton.setVisibility(View.VISIBLE);
            a.onPurchasesUpdated(new ProPurchase(code, ""), null);
            assertShown(code == 1, a.proButton);
        }
        assertEquals("M1094-0", FirebaseCrashlytics.getInstance().recorded.get(1).getMessage());
        // 0: a pending purchase waits; an unacknowledged one is acknowledged, then found, and pro is on.
        PurchaseRecord pending = record("webcam.pro", 4, false);
        // The owned record matches the update, so the query that follows the update finds it.
        PurchaseClient.setOwned(pending);
        a.onPurchasesUpdated(OK, List.of(pending));
        settle();
        assertFalse(pending.json.getBoolean("acknowledged"));
        assertFalse(MainActivity.isPro);
        PurchaseRecord bought = record("webcam.pro", 0, false);
        PurchaseClient.setOwned(bought);
        a.onPurchasesUpdated(OK, List.of(bought));
        settle();
        assertTrue(bought.json.getBoolean("acknowledged"));
        assertTrue(MainActivity.isPro);
        assertTrue(prefs().getBoolean("prefPro", false));
        // 7 (already owned): pro at once, and a running trial ends as such.
        prefs().edit().remove("prefPro").apply();
        MainActivity.isPro = false;
        MainActivity.isTrialActive = true;
        a.trialButton.setVisibility(View.VISIBLE);
        a.onPurchasesUpdated(new ProPurchase(7, ""), null);
        settle();
        assertTrue(prefs().getBoolean("prefPro", false));
        assertTrue(MainActivity.isPro && !MainActivity.isTrialActive);
        assertShown(false, a.trialButton);
    }
}
