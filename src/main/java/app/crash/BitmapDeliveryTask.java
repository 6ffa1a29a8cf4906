/*
 * Carries a fetch result from whatever thread calls onResult to the main thread. There the
 * loader's static deliverBitmap receives the bitmap, or null on failure, together with this task's
 * url and hideIfFailed flag.
 */
package app.crash;

import android.graphics.Bitmap;

import app.core.ActivityHelper;
import app.core.ImageLoader;
import app.core.ResultCallback;

/**
 * Hands a fetched bitmap (or null on failure) to the image loader on the main thread.
 */
public final class BitmapDeliveryTask implements ResultCallback<Bitmap> {
    public final ImageLoader loader;
    public final String url;
    public final boolean hideIfFailed;

    public BitmapDeliveryTask(ImageLoader loader, String url, boolean hideIfFailed) {
        this.loader = loader;
        this.url = url;
        this.hideIfFailed = hideIfFailed;
    }

    @Override
    public void onResult(final Bitmap bitmap) {
        // The bitmap parameter is final so the posted Runnable can capture it.
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.deliverBitmap(loader, bitmap, url, hideIfFailed, true);
            }
        });
    }
}
