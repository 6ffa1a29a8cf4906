/*
 * Backs a list of gallery rows in which each item is an ImageLoader. getView reuses row views
 * through an ImageViewHolder tag and, when a row gets a different loader, clears the row's image
 * and asks that loader for the warped bitmap. The ImageLoadCallback then gets the adapter, holder,
 * view and loader.
 */
package app.face;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Gallery list adapter: one row per entry, showing its warped image once it is loaded.
 */
public final class ImageAdapter extends BaseAdapter {
    /**
     * A raw list; getView casts each item to ImageLoader, so anything else added here fails there.
     */
    public final ArrayList items = new ArrayList();
    public final Context context;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public static final class ImageViewHolder {
        public ImageView imageView;
        public ImageLoader loader;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it move.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            holder = new ImageViewHolder();
            holder.imageView = new ImageView(context);
            // Converts 200 dp to pixels; at a density of 2.0 the row is 400 px high.
            int height = (int) (200 * context.getResources().getDisplayMetrics().density);
            holder.imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            convertView = holder.imageView;
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        ImageLoader loader = (ImageLoader) items.get(position);
        // The loader check and switch are done under the adapter's lock.
        synchronized (this) {
            // A row that already shows this item keeps its image.
            if (holder.loader == loader) {
                return convertView;
            }
            holder.loader = loader;
            // A recycled row would otherwise show the previous item's image until the new one
            // loads.
            holder.imageView.setImageBitmap(null);
        }
        loader.loadWarped(new ImageLoadCallback(this, holder, convertView, loader));
        return convertView;
    }
}
