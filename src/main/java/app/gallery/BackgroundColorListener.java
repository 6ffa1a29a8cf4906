/*
 * Changes the activity window's background when a watched value changes. The new value is used as
 * an index into a table of drawable resource IDs.
 */
package app.gallery;

import android.app.Activity;
import android.view.Window;

import app.util.ValueListener;

public final class BackgroundColorListener implements ValueListener {
  public final Activity activity;
  public final int colorIds[];

  public BackgroundColorListener(Activity activity, int colorIds[]) {
    this.activity = activity;
    this.colorIds = colorIds;
  }

  @Override
  public final void onValueChanged(Object obj) {
    Integer colorIndexValue = (Integer) obj;
    Window window = activity.getWindow();
    // Unboxing throws NullPointerException if the value is null.
    int colorIndex = colorIndexValue;
    // Example: value 2 selects colorIds[2]. An index outside the array throws
    // ArrayIndexOutOfBoundsException.
    window.setBackgroundDrawableResource(colorIds[colorIndex]);
  }
}
