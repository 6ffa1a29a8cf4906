/*
 * Holds the screen width and height in dp and the density in dpi, read from the application's
 * display metrics by getScreenInfo.
 */
package app.ads;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.core.AppContext;

public final class ScreenInfo {
    public final int width;
    public final int height;
    public final int densityDpi;

    public ScreenInfo(int width, int height, int densityDpi) {
        this.width = width;
        this.height = height;
        this.densityDpi = densityDpi;
    }

    public static ScreenInfo getScreenInfo() {
        Resources res = AppContext.getAppContext().getResources();
        DisplayMetrics m = res.getDisplayMetrics();
        // Pixels are divided by density and truncated: 1080 px at density 2.625 gives 411.43,
        // stored as 411.
        return new ScreenInfo(
                (int) (m.widthPixels / m.density),
                (int) (m.heightPixels / m.density),
                m.densityDpi);
    }
}
