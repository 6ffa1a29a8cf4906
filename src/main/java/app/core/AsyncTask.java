package app.core;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs doInBackground on a shared thread pool and delivers the result to onPostExecute on the
 * main thread. Status 1 is pending, 2 running, 3 finished.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    /**
     * Threads are made on demand and reused, so tasks never wait for a free thread.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public volatile int status = 1;
    /**
     * The running work, which a caller may cancel; an exception of doInBackground is rethrown on
     * its worker thread.
     */
    public volatile FutureTask<Void> task;

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        this.status = 2;
        this.task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                Result result = doInBackground(params);
                // Delivery is posted rather than called, so onPostExecute does not run on the
                // worker.
                ActivityHelper.post(new DeferredDelivery(AsyncTask.this, result));
            }
        }, null) {
            @Override
            protected void done() {
                try {
                    // get() is skipped when cancelled, as it would throw CancellationException.
                    if (!isCancelled()) {
                        get();
                    }
                } catch (ExecutionException e) {
                    throw new RuntimeException(e.getCause());
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching InterruptedException clears.
                    Thread.currentThread().interrupt();
                }
            }
        };
        // task is assigned before submission, so a caller can cancel it at once.
        executor.execute(this.task);
        return this;
    }
}
