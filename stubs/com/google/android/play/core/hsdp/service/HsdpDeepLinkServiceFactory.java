// Stand-in for Play Core's HSDP service intent factory (not served here): an intent for the Play Store's HSDP service.
package com.google.android.play.core.hsdp.service;

import android.content.Intent;

public final class HsdpDeepLinkServiceFactory {
    public static final String ACTION = "com.google.android.play.core.hsdp.service.BIND_HSDP_SERVICE";
    public static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private HsdpDeepLinkServiceFactory() {
    }

    public static Intent createHsdpServiceIntent() {
        return new Intent(ACTION).setPackage(PLAY_STORE_PACKAGE);
    }
}
