/*
 * Shares one BackgroundSetter, obtained through getInstance, that sets a view's background
 * drawable with View.setBackground.
 */
package platform;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Sets a view's background drawable. */
public class BackgroundSetter {
    private static final BackgroundSetter INSTANCE = new BackgroundSetter();

    public static BackgroundSetter getInstance() {
        return INSTANCE;
    }

    public void apply(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
