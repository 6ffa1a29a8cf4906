/*
 * Retries an image load when its dialog button is clicked. A fresh ImageLoadTask with the same
 * parameters and callback is posted to the presenter's worker handler.
 */
package app.gallery;

import android.content.DialogInterface;

import app.core.ResultCallback;
import app.face.AsyncLoader;
import app.face.AsyncLoadRunnable;

import com.appspot.swisscodemonkeys.warp.ImageGalleryPresenter;
import com.appspot.swisscodemonkeys.warp.ImageLoadTask;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final ImageGalleryPresenter owner;
    /**
     * Reused unchanged for every retry click.
     */
    public final ImageGalleryPresenter.LoadParams task;
    public final ResultCallback callback;

    public RetryClickListener(final ImageGalleryPresenter owner, final ImageGalleryPresenter.LoadParams task, final EffectLoadCallback callback) {
        this.owner = owner;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final ImageGalleryPresenter owner = this.owner;
        // Each click builds its own task, so repeated clicks post separate loads.
        final ImageLoadTask loadTask = new ImageLoadTask(owner, task, callback);
        final Void[] params = new Void[0];
        final AsyncLoader executor = owner.executor;
        executor.workerHandler.post(new AsyncLoadRunnable(executor, loadTask, params));
    }
}
