/*
 * Forwards an image that BitmapLoader picked and decoded, with its uri, to the gallery presenter's
 * onImageLoaded; the presenter is cast to ImageGalleryPresenter.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.net.Uri;

import com.appspot.swisscodemonkeys.warp.GalleryActivity;
import com.appspot.swisscodemonkeys.warp.ImageGalleryPresenter;

import app.face.BitmapLoader;

public final class PickedImageListener implements BitmapLoader.ImageLoadListener {
    public final GalleryActivity activity;

    public PickedImageListener(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override // app.face.BitmapLoader.ImageLoadListener
    public final void onImageLoaded(Uri uri, Bitmap bitmap) {
        ((ImageGalleryPresenter) this.activity.galleryPresenter).onImageLoaded(uri, bitmap);
    }
}
