package app.gallery;

import android.graphics.Bitmap;

/**
 * Receives a warp result: either a bitmap or notice that none is available.
 */
public interface WarpCallback {
    void onBitmapReady(final Bitmap bitmap);

    void onNoBitmap();
}
