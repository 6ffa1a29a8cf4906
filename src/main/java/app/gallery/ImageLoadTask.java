package app.gallery;

import app.core.ResultCallback;
import app.face.AsyncLoader;

import com.appspot.swisscodemonkeys.warp.ImageGalleryPresenter;

/**
 * Loads an image into the presenter's model on the worker thread, then hands the failure, or null
 * on success, to the callback.
 */
public final class ImageLoadTask extends AsyncLoader.LoadTask {
    public final ImageGalleryPresenter owner;
    public final ImageGalleryPresenter.LoadParams params;
    public final ResultCallback callback;

    public ImageLoadTask(ImageGalleryPresenter owner, ImageGalleryPresenter.LoadParams params, ResultCallback callback) {
        this.owner = owner;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground(Object[] args) {
        // Runs on the worker thread. Any Exception is returned instead of thrown, so it still
        // reaches onPostExecute.
        try {
            owner.loadBitmap(params);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        // result is null on success; otherwise it is the Exception caught in doInBackground.
        callback.onResult(result);
    }
}
