// Stand-in for Play Core's HSDP feature list (not served here): the four features HsdpFeatureHelper checks, by ordinal.
package com.google.android.play.core.hsdp.service;

public enum HsdpFeature {
    SERVICE_BASED_HSDP,
    PREWARM,
    HPOA,
    SERVICE_BASED_HPOA
}
