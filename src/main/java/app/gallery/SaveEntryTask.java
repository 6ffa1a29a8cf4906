/*
 * Runs the save in the background and reports to a result callback. doInBackground builds the
 * request from the controller, saves and logs the entry, and records its original uri on the
 * session cache; a failure is kept in error instead of being thrown. onPostExecute closes the
 * progress dialog, then calls onSuccess only when there was no error and the entry has a warped
 * uri.
 */
package app.gallery;

import android.net.Uri;

import app.core.AsyncTask;
import app.core.DialogUtil;
import app.face.EntrySaver;
import app.face.ShareHelper;
import app.model.EntryMessage;

public final class SaveEntryTask extends AsyncTask {
    public final SaveController owner;
    public final ShareHelper.ResultCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute.
     */
    public Exception error;

    public SaveEntryTask(final SaveController owner, final ShareHelper.ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground(final Object[] params) {
        EntryMessage entry = null;
        try {
            final SaveController owner = this.owner;
            final EntrySaver.SaveRequest saveRequest = owner.buildSaveRequest();
            final EntrySaver saver = owner.saver;
            EntryMessage saved;
            try {
                // Start time taken before saving, so logSave can measure how long the save took.
                final long startMillis = System.currentTimeMillis();
                saved = saver.save(saveRequest, startMillis).build();
                // Logged only after a successful build, with the reporter's current time as the
                // end point.
                EntrySaver.logSave(saved, saver.reporter.now(), startMillis);
            } catch (Throwable e) {
                // The cause is stored in error, an Error wrapped, and no entry is returned.
                this.error = e instanceof Exception ? (Exception) e : new RuntimeException(e);
                return null;
            }
            final Uri resultUri = Uri.parse(saved.originalUri);
            // The session cache keeps the saved original's uri.
            owner.cache.resultUri = resultUri;
            entry = saved;
        }
        catch (Exception error) {
            this.error = error;
        }
        return entry;
    }

    @Override
    public final void onPostExecute(final Object result) {
        final EntryMessage entry = (EntryMessage) result;
        final SaveController owner = this.owner;
        synchronized (owner) {
            // Dismissed before the callback runs, so neither outcome is reported with the dialog
            // still showing.
            DialogUtil.dismissSafely(owner.progressDialog);
            owner.progressDialog = null;
        }
        final Exception error = this.error;
        final ShareHelper.ResultCallback callback = this.callback;
        if (error == null) {
            if (entry != null && entry.warpedUri != null) {
                callback.onSuccess(entry);
            } else {
                // No error, but no usable entry either, still counts as a failure.
                callback.onFailure(new NullPointerException("Gallery entry or warpedUri == null"));
            }
        } else {
            callback.onFailure(error);
        }
    }
}
