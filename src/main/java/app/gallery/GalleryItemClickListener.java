/*
 * Maps a tapped grid position to the adapter's item and hands it to the gallery presenter's
 * showImageChoice.
 */
package app.gallery;

import android.view.View;
import android.widget.AdapterView;

import com.appspot.swisscodemonkeys.warp.GalleryActivity;
import com.appspot.swisscodemonkeys.warp.ImageGalleryPresenter;

import app.face.ImageLoader;

public final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    public final GalleryActivity activity;

    public GalleryItemClickListener(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        GalleryActivity galleryActivity = this.activity;
        // The position indexes galleryAdapter.items directly, so it must match the adapter's own
        // order; the cast assumes the presenter is an ImageGalleryPresenter.
        ImageLoader image = (ImageLoader) galleryActivity.galleryAdapter.items.get(position);
        ((ImageGalleryPresenter) galleryActivity.galleryPresenter).showImageChoice(image);
    }
}
