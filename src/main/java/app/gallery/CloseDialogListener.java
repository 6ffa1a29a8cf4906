/*
 * Click listener that dismisses the clicked dialog for any button; the which argument is ignored.
 */
package app.gallery;

import android.content.DialogInterface;

import app.core.DialogUtil;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
            DialogUtil.dismissSafely(dialog);
    }
}
