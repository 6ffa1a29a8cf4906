/*
 * Pairs a handler on the constructing thread's looper with one on a freshly started background
 * thread, and declares tasks as a background step followed by a result callback.
 */
package app.face;

import android.os.Handler;
import android.os.HandlerThread;

public final class AsyncLoader {
    public final Handler mainHandler;
    public final Handler workerHandler;

    public AsyncLoader() {
        this.mainHandler = new Handler();
        HandlerThread thread = new HandlerThread("loader");
        thread.start();
        this.workerHandler = new Handler(thread.getLooper());
    }

    public abstract static class LoadTask<Args, Result> {
        public abstract Result doInBackground(Args... args);

        public abstract void onPostExecute(Result result);
    }
}
