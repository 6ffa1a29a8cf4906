package app.core;

import android.os.Handler;

/**
 * A queue of tasks run on one thread's handler; main runs them on the UI thread.
 */
public final class TaskQueue {
    public static final TaskQueue main = new TaskQueue();

    public Handler handler;

    /**
     * Takes ActivityHelper.mainHandler on the first call. Later calls keep whatever handler is
     * already set, and the lock makes concurrent first calls agree.
     */
    public synchronized void ensureReady() {
        if (handler == null) {
            handler = ActivityHelper.mainHandler;
        }
    }

    public static final class Poster {
        public static boolean tryPost(Handler handler, Runnable task) {
            // Returns false when there is no handler yet or when the handler refuses the task, for
            // example because its looper has quit.
            return handler != null && handler.post(task);
        }
    }
}
