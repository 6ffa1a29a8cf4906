/*
 * Runs once when an alert dialog first shows. If its buttons are together wider than the button
 * panel's inner width, it gives each button an equal share of that width.
 */
package app.face;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

public final class ButtonWidthAdjuster implements DialogInterface.OnShowListener {
    /**
     * Always false here, so only the negative and positive buttons are measured and resized.
     */
    public final boolean hasNeutralButton = false;
    public final AlertDialog dialog;

    public ButtonWidthAdjuster(AlertDialog dialog) {
        this.dialog = dialog;
    }

    // Gives the buttons equal shares of the panel width when they don't fit side by side.
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int buttonCount = hasNeutralButton ? 3 : 2;
        AlertDialog alertDialog = dialog;
        Button button1 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button button2 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        int neutralBtnWidth = hasNeutralButton ? alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).getWidth() : 0;
        // The panel is taken to be the positive button's parent, cast to LinearLayout.
        View buttonPanel = (LinearLayout) button2.getParent();
        // Inner width is the panel width minus both paddings; for example, 600 px with 16 px on
        // each side gives 568.
        int maxButtonSize = buttonPanel.getWidth() - buttonPanel.getPaddingRight() - buttonPanel.getPaddingLeft();
        if (button1.getWidth() + button2.getWidth() + neutralBtnWidth > maxButtonSize) {
            // Each share is the inner width divided by the button count, such as 568 / 2 = 284 px
            // per button.
            maxButtonSize = maxButtonSize / buttonCount;
            button1.setWidth(maxButtonSize);
            button2.setWidth(maxButtonSize);
            if (hasNeutralButton) {
                alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setWidth(maxButtonSize);
            }
        }
        // Dropping the listener keeps the resize from running again if the dialog is shown later.
        alertDialog.setOnShowListener(null);
    }
}
