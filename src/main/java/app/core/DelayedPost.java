/*
 * Schedules a runnable on a SerialTaskQueue's main handler after millis, keeping at most one
 * pending post per runnable.
 */
package app.core;

import android.os.Handler;

import java.util.HashMap;

public final class DelayedPost implements Runnable {
  public final SerialTaskQueue queue;

  public DelayedPost(SerialTaskQueue owner, Runnable runnable, long millis) {
    this.queue = owner;
    this.runnable = runnable;
    this.millis = millis;
  }

  public final Runnable runnable;
  public final long millis;

  @Override
  public void run() {
    SerialTaskQueue queue = this.queue;
    HashMap delayed = queue.delayed;
    Runnable runnable = this.runnable;
    // Cancelling the earlier RequeueTask means a repeat request restarts the delay rather than
    // adding a second run.
    Runnable prevTask = (Runnable) delayed.remove(runnable);
    Handler handler = queue.mainHandler;
    if (prevTask != null) {
      handler.removeCallbacks(prevTask);
    }
    RequeueTask delayedTask = new RequeueTask(queue, runnable);
    delayed.put(runnable, delayedTask);
    handler.postDelayed(delayedTask, millis);
  }
}
