// Stand-in for Audience Network's AudienceNetworkAds (audience-network-sdk is not served here):
// initialising only records that it was done.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
