package app.core;

public final class TaskHolder<T> {
    public TaskCallback<T> callback;
    public LoaderTask loaderTask;
    public TaskResult result;

    public abstract class LoaderTask extends AsyncTask<Void, Void, T> {
        public final int mode;

        public LoaderTask() {
            this.mode = 0;
        }
    }

    public final class TaskResult {
        public final T value;

        public TaskResult(Object obj, int i) {
            this.value = (T) obj;
        }
    }

    public interface TaskCallback<T> {
    }
}
