package app.face;

public final class AsyncLoadRunnable implements Runnable{
    public final AsyncLoader.LoadTask task;
    public final Object[] args;
    public final AsyncLoader loader;

    public AsyncLoadRunnable(AsyncLoader loader, AsyncLoader.LoadTask task, Object[] args){
        this.loader = loader;
        this.task = task;
        this.args = args;
    }

    // Runs the task on the current thread and hands its result to the main handler.
    @Override
    public final void run() {
        // This runs on whichever thread executes the runnable. The result is then posted so that
        // onPostExecute runs on the loader's main handler.
        Object result = task.doInBackground(args);
        loader.mainHandler.post(() -> task.onPostExecute(result));
    }
}
