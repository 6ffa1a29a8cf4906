/*
 * Dialog button that calls the owner dialog's rateOnMarket with "simple" and false.
 * OptInClickListener makes the same call with true.
 */
package app.ads;

import android.content.DialogInterface;

public final class DeclineClickListener implements DialogInterface.OnClickListener {
    public final FeedbackHelper.FeedbackDialogBase owner;

    public DeclineClickListener(FeedbackHelper.FeedbackDialogBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        owner.rateOnMarket("simple", false);
    }
}
