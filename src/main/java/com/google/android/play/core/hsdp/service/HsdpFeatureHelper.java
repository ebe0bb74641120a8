/*
 * Decides whether one of four Play Store service features should be tried. isFeatureEnabled first
 * maps the feature to its own flag lookup through FlagReader. It then also requires that the
 * com.android.vending package is installed, enabled, signature-matched and at version code
 * 80512000 or above, and that some service resolves the intent from HsdpDeepLinkServiceFactory.
 * The class holds no state, so every check is recomputed on each call.
 */
package com.google.android.play.core.hsdp.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import unnamed.FlagReader;
import unnamed.SignatureChecker;
import unnamed.SignatureKey;

public final class HsdpFeatureHelper {
    public static boolean isFeatureEnabled(Context context, HsdpFeature feature) {
        boolean shouldAttempt = false;
        // Dispatches on the enum's ordinal, so positions 0 to 3 fix which flag each constant
        // reads. Reordering the constants changes the mapping, and any other ordinal throws.
        switch (feature.ordinal()) {
            case 0:
                shouldAttempt = shouldAttemptServiceBasedHsdp(context);
                break;
            case 1:
                shouldAttempt = shouldAttemptPrewarm(context);
                break;
            case 2:
                shouldAttempt = shouldAttemptHpoa(context);
                break;
            case 3:
                shouldAttempt = shouldAttemptServiceBasedHpoa(context);
                break;
            default:
                throw new RuntimeException(null, null);
        }
        // The && chain short-circuits, so the package lookup and the service query run only when
        // the feature's flag is on.
        return shouldAttempt && isServiceBasedHsdpSupported(context) && isServiceAvailable(context);
    }

    // The Play Store must be installed, enabled, correctly signed and recent enough.
    private static boolean isServiceBasedHsdpSupported(Context context) {
        int playVersionCode;
        PackageInfo playPackageInfo;
        SignatureKey playSignature = SignatureChecker.key;
        try {
            // 64 is PackageManager.GET_SIGNATURES, which fills the signatures array for the check
            // below; a missing package is turned into null.
            playPackageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 64);
        } catch (PackageManager.NameNotFoundException e) {
            playPackageInfo = null;
        }
        // A missing, disabled or wrongly signed package is treated as version 0, which always
        // fails the threshold.
        if (playPackageInfo == null 
                || playPackageInfo.applicationInfo == null 
                || !playPackageInfo.applicationInfo.enabled) {
            playVersionCode = 0;
        } else {
            playVersionCode = SignatureChecker.matchesSignatures(playPackageInfo.signatures) ? playPackageInfo.versionCode : 0;
        }
        return playVersionCode >= 80512000;
    }

    private static boolean isServiceAvailable(Context context) {
        Intent serviceIntent = HsdpDeepLinkServiceFactory.createHsdpServiceIntent();
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        return services != null && !services.isEmpty();
    }

    public static boolean shouldAttemptHpoa(Context context) {
        return FlagReader.isFlagEnabled(context, "flag_enable_hpoa");
    }

    public static boolean shouldAttemptPrewarm(Context context) {
        return FlagReader.isFlagEnabled(context, "flag_enable_hsdp_service_prewarm");
    }

    public static boolean shouldAttemptServiceBasedHpoa(Context context) {
        return FlagReader.isFlagEnabled(context, "flag_enable_hpoa_in_hsdp_service");
    }

    public static boolean shouldAttemptServiceBasedHsdp(Context context) {
        return FlagReader.isFlagEnabled(context, "flag_enable_hsdp_service");
    }

    private HsdpFeatureHelper() {
    }
}
