/*
 * Dialog listener that, for any button, calls the owning feedback dialog's rateOnMarket with
 * "full" and true.
 */
package app.ads;

import android.content.DialogInterface;

public final class FullOptInClickListener implements DialogInterface.OnClickListener {
    public final FeedbackHelper.FeedbackDialogBase owner;

    public FullOptInClickListener(FeedbackHelper.FeedbackDialogBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        owner.rateOnMarket("full", true);
    }
}
