/*
 * Robolectric tests of HsdpFeatureHelper.isFeatureEnabled. With the manifest meta-data flags unset
 * it answers false for every feature before asking for a package manager. With the flags set, it
 * answers true only when com.android.vending is installed, is enabled, is signed with a
 * certificate whose SHA-256 digest is in SignatureChecker.key, has version code 80512000 or
 * higher, and resolves the HSDP service intent. setUp puts that digest in place before each test,
 * and tearDown clears the static so no later test inherits it.
 */
package com.google.android.play.core.hsdp.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.*;
import android.os.Bundle;

import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SignatureChecker;
import unnamed.SignatureKey;

/** Flag, Play Store package, signature, version and service lookup. */
@RunWith(RobolectricTestRunner.class)
public class HsdpFeatureHelperTest {
    /**
     * setUp hashes these same bytes, so a package signed with them matches the expected key and
     * any other bytes do not.
     */
    private static final byte[] PLAY_CERT = {1, 2, 3, 4};
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SignatureChecker.key = new SignatureKey(MessageDigest.getInstance("SHA-256").digest(PLAY_CERT));
    }

    @After
    public void tearDown() {
        SignatureChecker.key = null;
    }

    private void flagsOn() {
        Bundle flags = new Bundle();
        for (String f : new String[]{"flag_enable_hsdp_service", "flag_enable_hsdp_service_prewarm",
                "flag_enable_hpoa", "flag_enable_hpoa_in_hsdp_service"}) {
            flags.putBoolean(f, true);
        }
        // Sets all four flags on the app's own ApplicationInfo; the flag-off test never calls
        // this, so the bundle stays unset there.
        app.getApplicationInfo().metaData = flags;
    }

    /**
     * Reinstalling under the same package name replaces the previous entry, so each call changes
     * one condition. Resolve entries added for the service intent are never removed, so once added
     * the service keeps answering, which is why the no-service case is checked first.
     */
    private void installPlayStore(boolean enabled, byte[] cert, int versionCode, boolean service) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        info.versionCode = versionCode;
        info.signatures = new Signature[]{new Signature(cert)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (service) {
            ResolveInfo resolve = new ResolveInfo();
            resolve.serviceInfo = new ServiceInfo();
            resolve.serviceInfo.packageName = info.packageName;
            resolve.serviceInfo.name = "HsdpService";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    HsdpDeepLinkServiceFactory.createHsdpServiceIntent(), resolve);
        }
    }

    @Test
    public void flagOffAnswersFalseWithoutPackageManager() {
        installPlayStore(true, PLAY_CERT, 80512000, true);
        // The installed package meets every other condition, and any package manager request fails
        // the test, so a false here proves the flag check comes first and stops there.
        Context noPm = new ContextWrapper(app) {
            @Override
            public PackageManager getPackageManager() {
                throw new AssertionError("package manager asked");
            }
        };
        for (HsdpFeature feature : HsdpFeature.values()) {
            assertFalse(HsdpFeatureHelper.isFeatureEnabled(noPm, feature));
        }
    }

    @Test
    public void playStoreChecksThenServiceLookup() {
        flagsOn();
        HsdpFeature f = HsdpFeature.SERVICE_BASED_HSDP;
        assertFalse(HsdpFeatureHelper.isFeatureEnabled(app, f)); // missing
        installPlayStore(true, PLAY_CERT, 80512000, false);
        assertFalse(HsdpFeatureHelper.isFeatureEnabled(app, f)); // no service answers
        installPlayStore(false, PLAY_CERT, 80512000, true);
        assertFalse(HsdpFeatureHelper.isFeatureEnabled(app, f)); // disabled
        installPlayStore(true, new byte[]{9, 9}, 80512000, true);
        assertFalse(HsdpFeatureHelper.isFeatureEnabled(app, f)); // wrongly signed
        // Version 80512000 passes below and one less fails here, so the lowest accepted version
        // code is exactly 80512000.
        installPlayStore(true, PLAY_CERT, 80511999, true);
        assertFalse(HsdpFeatureHelper.isFeatureEnabled(app, f)); // too old
        installPlayStore(true, PLAY_CERT, 80512000, true);
        for (HsdpFeature feature : HsdpFeature.values()) {
            assertTrue(HsdpFeatureHelper.isFeatureEnabled(app, feature));
        }
    }
}
