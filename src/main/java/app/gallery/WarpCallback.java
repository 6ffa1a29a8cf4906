/*
 * View-side callback that displays a bitmap and refreshes the view.
 */
package app.gallery;

import android.graphics.Bitmap;

public interface WarpCallback {
    void showBitmap(final Bitmap bitmap);

    void refreshView();
}
