package app.common;

import app.core.Logger;

/** Number conversion of the warp tool ids (1 to 6) as they are stored in a stroke. */
public final class WarpTools {
    public static int toNumber(int mode) {
        // The stored number is the tool id itself, unchanged.
        return mode;
    }

    public static void reportInvalid(int mode) {
        Logger.warnError("Unknown warp tool " + mode);
    }
}
