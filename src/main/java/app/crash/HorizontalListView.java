/*
 * Unlike a ListView, it builds every item view at once into one LinearLayout inside the scroll
 * view and rebuilds them all on each adapter change, with no view recycling. The observer links
 * the adapter to the row: setAdapter moves it from the old adapter to the new one, and both change
 * and invalidation call populate. Click handlers read listener when a click happens, so it may be
 * set before or after the adapter.
 */
package app.crash;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A horizontally scrolling row of the adapter's views; a tap reports the item's position. */
public class HorizontalListView extends HorizontalScrollView {
    public interface Listener {
        void onItemClick(HorizontalListView list, View view, int position);
    }

    public final LinearLayout row;
    public ListAdapter adapter;
    public Listener listener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView holds a single child, so every item goes into row.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter's changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Registering fires no callback, so the row is filled right away; a null adapter leaves it
        // empty.
        populate();
    }

    public void setOnItemClickListener(Listener listener) {
        this.listener = listener;
    }

    private void populate() {
        // The old children are dropped first, so no item appears twice after a rebuild.
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // The index is copied into a final local for the click handler; the third item reports
            // 2.
            final int position = i;
            // convertView is always null, so the adapter makes a fresh view on every rebuild.
            final View child = adapter.getView(i, null, row);
            // This replaces any click listener the adapter set on the view.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(HorizontalListView.this, child, position);
                    }
                }
            });
            row.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
