package app.ads;

import android.content.DialogInterface;

public final class FullOptInClickListener implements DialogInterface.OnClickListener {
    public final FeedbackHelper.PopupHost owner;

    public FullOptInClickListener(FeedbackHelper.PopupHost owner) {
        this.owner = owner;
    }

    /**
     * Positive choice: reports the "full" answer as true to the popup host.
     */
    @Override
    public final void onClick(DialogInterface dlg, int which) {
        owner.report("full", true);
    }
}
