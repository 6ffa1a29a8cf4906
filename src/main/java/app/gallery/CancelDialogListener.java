/*
 * Closes the owning presenter's progress dialog whenever the dialog this listener is set on is
 * cancelled, whichever dialog that is.
 */
package app.gallery;

import android.content.DialogInterface;

import app.core.DialogUtil;

import com.appspot.swisscodemonkeys.warp.ImageGalleryPresenter;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    /**
     * Read at cancel time, so the presenter's current progressDialog is used, not one captured at
     * construction.
     */
    public final ImageGalleryPresenter owner;

    public CancelDialogListener(final ImageGalleryPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        DialogUtil.dismissSafely(owner.progressDialog);
    }
}
