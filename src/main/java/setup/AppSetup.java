package setup;

import android.content.Context;

import app.ads2.Interstitials;

/**
 * Applies the app's ad setup: the interstitial creators are built from preferences and resources
 * at start instead of on the first ad.
 */
public final class AppSetup {
    public static void apply(Context context) {
        // Call once at start with a context; it only forwards to Interstitials.init.
        Interstitials.init(context);
    }
}
