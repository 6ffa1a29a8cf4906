package app.ads;

import android.content.DialogInterface;

/**
 * Cancel button of the rating dialog: handled like cancelling the dialog.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final FeedbackHelper.RatingDialog owner;

    public DialogDismissListener(FeedbackHelper.RatingDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        // Goes through onCancel, so the cancel button and cancelling the dialog end the same way.
        owner.onCancel(dlg);
    }
}
