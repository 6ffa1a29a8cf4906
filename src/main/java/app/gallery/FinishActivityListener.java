/*
 * On a button click, dismisses the dialog first and then finishes the owning controller's
 * activity.
 */
package app.gallery;

import android.content.DialogInterface;

import app.core.DialogUtil;

public final class FinishActivityListener implements DialogInterface.OnClickListener {
    public final SaveController owner;

    public FinishActivityListener(final SaveController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
            DialogUtil.dismissSafely(dialog);
            owner.activity.finish();
    }
}
