package app.ads;

import app.core.MoreAppsLabel;

/**
 * Holds the app's own promotion entry: the label of the "more apps" offer.
 */
public final class AppPromotion {
    public static MoreAppsLabel label;
    public static boolean initialized;

    public static void register(MoreAppsLabel label) {
        AppPromotion.label = label;
    }

    public static void init() {
        // True only if a label was registered before init; a register after init leaves it false.
        initialized = label != null;
    }
}
