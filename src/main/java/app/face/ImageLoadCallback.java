/*
 * Sets a loaded bitmap on a list item's image view, but only when the item is still tied to the
 * loader that fetched the bitmap.
 */
package app.face;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public final class ImageLoadCallback implements ImageLoader.ImageLoadListener {
    public final ImageAdapter adapter;
    public final ImageAdapter.ImageViewHolder holder;
    public final View itemView;
    public final ImageLoader loader;

    public ImageLoadCallback(ImageAdapter adapter, ImageAdapter.ImageViewHolder holder, View itemView, ImageLoader loader) {
        this.adapter = adapter;
        this.holder = holder;
        this.itemView = itemView;
        this.loader = loader;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        ImageAdapter adapter = this.adapter;
        ImageView imageView = holder.imageView;
        View view = itemView;
        ImageLoader loader = this.loader;
        // Locking on the adapter and comparing the tag's loader with this one keeps a late result
        // off a view whose holder now points to another loader.
        synchronized (adapter) {
            // The view's tag must be an ImageViewHolder, or this cast throws.
            ImageAdapter.ImageViewHolder viewHolder = (ImageAdapter.ImageViewHolder) view.getTag();
            if (viewHolder.loader == loader) {
                imageView.setImageBitmap(bitmap);
            }
        }

    }
}
