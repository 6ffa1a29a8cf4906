/*
 * Dialog listener that, for any button, calls the owning feedback dialog's rateOnMarket with
 * "full" and false.
 */
package app.ads;

import android.content.DialogInterface;

public final class FullDeclineClickListener implements DialogInterface.OnClickListener {
    public final FeedbackHelper.FeedbackDialogBase owner;

    public FullDeclineClickListener(FeedbackHelper.FeedbackDialogBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        owner.rateOnMarket("full", false);
    }
}
