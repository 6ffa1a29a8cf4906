/*
 * State shared between a background load and its consumer: the current task, a callback to deliver
 * to, and a result kept when no callback is set yet. LoaderTask is an inner class, so each task
 * belongs to one holder instance.
 */
package app.core;

public final class TaskHolder<T> {
    public TaskCallback<T> callback;
    public LoaderTask task;
    public Result<T> result;

    public abstract class LoaderTask extends AsyncTask<Void, Void, T> {
        public final int mode;

        public LoaderTask() {
            this.mode = 0;
        }
    }

    public static final class Result<T> {
        public final T value;

        public Result(Object obj, int i) {
            this.value = (T) obj;
        }
    }

    public interface TaskCallback<T> {
        void callback(T result);
    }
}
