package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedList;

// Runs queued tasks one at a time on background threads; delayed tasks are tracked per runnable
public final class SerialTaskQueue {
  public final LinkedList queue = new LinkedList();
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public final HashMap delayed = new HashMap();
  public AsyncTask<Void, Void, Void> task;
  public final Runnable drainTask = new Runnable() {
    @Override
    public void run() {
      runNext();
    }
  };
  public final boolean deferDrain;

  public SerialTaskQueue() {
    deferDrain = true;
  }

  /**
   * Starts the head of the queue only while no task is running, so queued runnables execute one at
   * a time in order.
   */
  public void runNext() {
    if (task != null) {
      return;
    }
    final Runnable next = (Runnable) queue.poll();
    if (next == null) {
      return;
    }
    task = new AsyncTask<Void, Void, Void>() {
          @Override
          public Void doInBackground(final Void... ignored) {
            next.run();
            return null;
          }

          @Override
          public void onPostExecute(final Void ignored) {
            // task must be cleared first, or runNext would stop at its own guard and the queue
            // would stall.
            task = null;
            runNext();
          }
        }
    ;
    task.execute();
  }

  /**
   * Adds a runnable to the queue on the UI thread and starts draining the queue.
   *
   * @param runnable The action to execute on a background thread.
   */
  public void enqueue(final Runnable runnable) {
    // The queue is changed on the UI thread rather than on the caller's thread.
    ActivityHelper.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        queue.add(runnable);
        // deferDrain is always true, so draining waits for AppPrefs to be ready.
        if (deferDrain) {
          AppBrainPrefs.INSTANCE.runWhenReady(drainTask);
        } else {
          runNext();
        }
      }
    });
  }
}
