package app.core;

import com.appspot.swisscodemonkeys.facebook.FacebookPhotosActivity;
import com.appspot.swisscodemonkeys.facebook.FacebookPhotosActivity.PhotoLoader.PhotoLoadCallable;
import com.appspot.swisscodemonkeys.facebook.FacebookPhotosActivity.PhotoResultListener;

import java.util.concurrent.Callable;

public final class PhotoLoadTask extends TaskHolder<Object>.LoaderTask {
    public final Callable callable;
    public final TaskHolder<Object> owner;

    public PhotoLoadTask(PhotoLoadCallable photoLoadCallable) {
        FacebookPhotosActivity.pendingResult.super();
        this.owner = FacebookPhotosActivity.pendingResult;
        this.callable = photoLoadCallable;
    }

    @Override // app.core.AsyncTask
    public final Object doInBackground(Void... objArr) {
        try {
            return this.callable.call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override // app.core.AsyncTask
    public final void onPostExecute(Object obj) {
        TaskHolder<Object> taskHolder = this.owner;
        if (this == taskHolder.loaderTask) {
            taskHolder.loaderTask = null;
            TaskHolder.TaskCallback<Object> taskCallback = taskHolder.callback;
            if (taskCallback == null) {
                taskHolder.result = taskHolder.new TaskResult(obj, mode);
            } else {
                ((PhotoResultListener) taskCallback).onResult(obj);
            }
        }
    }
}
