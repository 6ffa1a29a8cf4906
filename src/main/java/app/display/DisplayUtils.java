package app.display;

import app.core.AppContext;

public final class DisplayUtils {
  /** Converts dp to whole pixels with the app's display density, rounding to nearest. */
  public static int dpToPx(float dp) {
    float density = AppContext.getAppContext().getResources().getDisplayMetrics().density;
    return Math.round(dp * density);
  }
}
