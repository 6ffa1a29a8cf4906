/*
 * Dialog button that calls the owner dialog's rateOnMarket with "simple" and true.
 * DeclineClickListener makes the same call with false.
 */
package app.ads;

import android.content.DialogInterface;

public final class OptInClickListener implements DialogInterface.OnClickListener {
    public final FeedbackHelper.FeedbackDialogBase owner;
    public final int kind;

    public OptInClickListener(FeedbackHelper.FeedbackDialogBase owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        owner.rateOnMarket("simple", true);
    }
}
