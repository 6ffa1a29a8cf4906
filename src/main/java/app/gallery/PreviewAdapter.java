/*
 * List adapter over preview items, each pairing a bitmap with an optional effect origin. getItem
 * returns the origin rather than the item, so callers get null for the origin-less icon entries,
 * while getView shows only the bitmap.
 */
package app.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.appspot.swisscodemonkeys.warp.R;

import app.core.Logger;

import java.util.ArrayList;

public final class PreviewAdapter extends BaseAdapter {
    public final Activity activity;
    public final ArrayList<PreviewItem> items = new ArrayList<>();

    /**
     * Identifies an effect by name and a nonzero type; TemplateRenderer reads type 1 from assets,
     * and TemplateListTask uses 3 for the identity effect.
     */
    public static final class EffectOrigin {
        public final String name;
        public final int type;

        public EffectOrigin(String name, int type) {
            // A type of 0 is rejected at construction.
            Logger.requireOrThrow("Origin must not be null", type != 0);
            this.name = name;
            this.type = type;
        }
    }

    public static final class PreviewItem {
        public final Bitmap bitmap;
        public final EffectOrigin origin;

        public PreviewItem(Bitmap bitmap, EffectOrigin effectOrigin) {
            this.bitmap = bitmap;
            this.origin = effectOrigin;
        }
    }

    public PreviewAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return this.items.get(position).origin;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // The position doubles as the id, so an id stays valid only until items changes.
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled view is reused as it is; only a null one is inflated.
        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(R.layout.warp_preview_entry, (ViewGroup) null);
        }
        ((ImageView) view.findViewById(R.id.image)).setImageBitmap(this.items.get(position).bitmap);
        return view;
    }
}
