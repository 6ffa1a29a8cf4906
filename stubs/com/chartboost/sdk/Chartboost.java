// Stand-in for Chartboost's Chartboost (chartboost-sdk is not served here): caching an
// interstitial for a location makes one ready at once, and showing it uses it up.
package com.chartboost.sdk;

import android.content.Context;

import java.util.HashSet;

public final class Chartboost {
    public enum CBPIDataUseConsent {
        NO_BEHAVIORAL
    }

    private static final HashSet<String> cached = new HashSet<>();

    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent consent) {
    }

    public static void startWithAppId(Context context, String appId, String appSignature) {
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void cacheInterstitial(String location) {
        cached.add(location);
    }

    /**
     * Shows nothing here; the real SDK displays the cached ad.
     */
    public static void showInterstitial(String location) {
        cached.remove(location);
    }
}
