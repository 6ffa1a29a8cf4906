/*
 * Background task that runs a supplied Callable and delivers its Boolean result to the shared
 * TaskHolder kept on the photos activity. On completion it acts only if it is still the holder's
 * current task: it clears that slot, then calls the registered callback, or keeps the result in
 * the holder when no callback is set.
 */
package app.core;

import com.appspot.swisscodemonkeys.facebook.FacebookPhotosActivity;

import java.util.concurrent.Callable;

public final class PhotoLoadTask extends TaskHolder<Boolean>.LoaderTask {
    public final Callable callable;
    public final TaskHolder<Boolean> owner;

    public PhotoLoadTask(Callable photoLoadCallable) {
        // The qualified super call binds this inner task to the shared holder, which is also kept
        // in owner.
        FacebookPhotosActivity.pendingResult.super();
        this.owner = FacebookPhotosActivity.pendingResult;
        this.callable = photoLoadCallable;
    }

    @Override // app.core.AsyncTask
    public final Boolean doInBackground(Void... objArr) {
        try {
            return (Boolean) this.callable.call();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the Callable becomes a null result instead of a failure.
            return null;
        }
    }

    @Override // app.core.AsyncTask
    public final void onPostExecute(Boolean obj) {
        TaskHolder<Boolean> taskHolder = this.owner;
        // A task replaced in the meantime is ignored, so only the latest task's result reaches the
        // holder.
        if (this == taskHolder.task) {
            taskHolder.task = null;
            TaskHolder.TaskCallback<Boolean> taskCallback = taskHolder.callback;
            if (taskCallback == null) {
                taskHolder.result = new TaskHolder.Result<Boolean>(obj, mode);
            } else {
                taskCallback.callback(obj);
            }
        }
    }
}
