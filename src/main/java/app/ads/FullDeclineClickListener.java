package app.ads;

import android.content.DialogInterface;

public final class FullDeclineClickListener implements DialogInterface.OnClickListener {
    public final FeedbackHelper.PopupHost owner;

    public FullDeclineClickListener(FeedbackHelper.PopupHost owner) {
        this.owner = owner;
    }

    /**
     * Negative choice: reports the "full" answer as false, the counterpart of
     * FullOptInClickListener.
     */
    @Override
    public final void onClick(DialogInterface dlg, int which) {
        owner.report("full", false);
    }
}
