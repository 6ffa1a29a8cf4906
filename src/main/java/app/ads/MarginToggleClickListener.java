/*
 * Toggles an ImageView's margins on each click between four stored values and all zeros, deciding
 * only by the current left margin. For stored (8, 4, 8, 4), a click at left 0 applies them, and
 * the next click sees 8 and zeroes all four.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.MarginApplier;

public final class MarginToggleClickListener implements View.OnClickListener {
    public final View view;
    public final MarginApplier marginController;
    public final int marginLeft;
    public final int marginTop;
    public final int marginRight;
    public final int marginBottom;

    public MarginToggleClickListener(ImageView view, MarginApplier marginController, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.view = view;
        this.marginController = marginController;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }

    @Override
    public final void onClick(View v) {
        // The view's layout params must be MarginLayoutParams or the cast throws. If the stored
        // left margin is 0, this check finds 0 every time and each click reapplies the stored
        // values.
        if (((ViewGroup.MarginLayoutParams) this.view.getLayoutParams()).leftMargin != 0) {
            MarginApplier marginController = this.marginController;
            View view = this.view;
            marginController.getClass();
            MarginApplier.setMargins(view, 0, 0, 0, 0, null);
            return;
        }
        MarginApplier marginController = this.marginController;
        View view = this.view;
        int marginLeft = this.marginLeft;
        int marginTop = this.marginTop;
        int marginRight = this.marginRight;
        int marginBottom = this.marginBottom;
        marginController.getClass();
        MarginApplier.setMargins(view, marginLeft, marginTop, marginRight, marginBottom, null);
    }
}
