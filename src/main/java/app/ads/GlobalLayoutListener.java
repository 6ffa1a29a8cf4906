/*
 * Layout listener that centres layer 1 of the dialog's hand drawable on the anchor view's visible
 * centre, as a 300 dp square set through layer insets measured against the root view. It returns
 * early while either view has no visible area.
 */
package app.ads;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import ui.DisplayUtils;

/**
 * Listens to layout changes to move and resize the hand layer of the dialog over the anchor view.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PromptDialog owner;
    public final TextView anchorView;

    public GlobalLayoutListener(PromptDialog dialog, TextView balloonTextView) {
        this.owner = dialog;
        this.anchorView = balloonTextView;
    }

    @Override public final void onGlobalLayout() {
        final Rect rect = new Rect();
        final Point point = new Point();
        if (!this.anchorView.getGlobalVisibleRect(rect, point))
            return;

        final int rectCenterX = rect.centerX();
        final int rectCenterY = rect.centerY();
        final PromptDialog dialog = this.owner;

        // Layer 1 becomes fully opaque once the anchor is visible.
        dialog.hand.getDrawable(1).setAlpha(255);

        final Rect rectParent = new Rect();
        final Point pointParent = new Point();

        if (!dialog.rootView.getGlobalVisibleRect(rectParent, pointParent))
            return;

        // Offsets are relative to the root's global origin. Example: with handLength 150, a 1000
        // px wide root and offsetX 400, the insets are 250 left and 450 right, which leaves a 300
        // px layer centred at 400.
        final int offsetX = rectCenterX - pointParent.x;
        final int offsetY = rectCenterY - pointParent.y;
        final int handLength = DisplayUtils.dpToPx(300F) / 2;

        final int right = rectParent.width() - (offsetX + handLength);
        final int bottom = rectParent.height() - (offsetY + handLength);
        dialog.hand.setLayerInset(1, offsetX - handLength, offsetY - handLength, right, bottom);
    }
}
