/*
 * Turns the storage-permission result into a save. On grant it shows a progress dialog and starts
 * SaveEntryTask; on denial it reports a SavePermissionException without saving.
 */
package app.gallery;

import android.app.ProgressDialog;

import app.core.PermissionRequester;
import app.face.ShareHelper;

import com.appspot.swisscodemonkeys.warp.R;

public final class SaveCallbackAdapter implements PermissionRequester.PermissionCallback {
    public final SaveController owner;
    public final ShareHelper.ResultCallback callback;

    public SaveCallbackAdapter(final SaveController owner, final ShareHelper.ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onGranted() {
        final SaveController owner = this.owner;
        final String saving = owner.activity.getString(R.string.saving);
        // Synchronized on the controller, matching SaveEntryTask, which dismisses and clears the
        // same field when the save ends.
        synchronized (owner) {
            // Indeterminate and not cancellable by the user.
            owner.progressDialog = ProgressDialog.show(owner.activity, "", saving, true, false);
        }
        new SaveEntryTask(owner, callback).execute(new Void[0]);
    }

    @Override
    public final void onDenied() {
            callback.onFailure(new ShareHelper.SavePermissionException());
    }
}
