/*
 * Handles a confirmed image deletion. It removes the gallery entry through the presenter's store,
 * then reloads the gallery list on the presenter's worker handler so the adapter reflects the
 * removal. A failure shows a toast, and the dialog is dismissed either way.
 */
package app.gallery;

import android.content.DialogInterface;
import android.widget.Toast;

import app.core.DialogUtil;
import app.face.AsyncLoader;
import app.face.AsyncLoadRunnable;

import com.appspot.swisscodemonkeys.warp.ImageGalleryPresenter;
import com.appspot.swisscodemonkeys.warp.R;

public final class DeleteImageListener implements DialogInterface.OnClickListener {
    public final GalleryEntry entry;
    public final ImageGalleryPresenter owner;

    public DeleteImageListener(final ImageGalleryPresenter owner, final GalleryEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
            try {
                ((GalleryStore) owner.imageModel.store).deleteEntry(entry);
                final LoadEntriesTask task = new LoadEntriesTask(owner);
                final AsyncLoader executor = owner.executor;
                AsyncLoadRunnable runnable = new AsyncLoadRunnable(executor, task, null);
                executor.workerHandler.post(runnable);
            } catch (Exception e) {
                Toast.makeText(owner.activity, R.string.could_not_delete_image, Toast.LENGTH_LONG).show();
            }


            // Runs after both the success path and the failure path.
            DialogUtil.dismissSafely(dialog);

    }
}
