package app.face;

import android.graphics.Bitmap;

/** A gallery item whose images load asynchronously. */
public interface ImageLoader {
    /**
     * Loading is asynchronous, so the bitmap comes only through the callback and never as a return
     * value.
     */
    void loadWarped(ImageLoadListener callback);

    void loadOriginal(ImageLoadListener callback);

    interface ImageLoadListener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
