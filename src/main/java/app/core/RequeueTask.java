/*
 * Runs when a delayed post comes due: drops the pending entry, appends the runnable to the queue
 * and starts draining it.
 */
package app.core;

import java.util.HashMap;
import java.util.LinkedList;

public final class RequeueTask implements Runnable {
    public final SerialTaskQueue queue;
    public final Runnable runnable;

    public RequeueTask(final SerialTaskQueue queue, Runnable runnable) {
      this.queue = queue;
      this.runnable = runnable;
    }

    @Override
    public void run() {
      SerialTaskQueue queue = this.queue;
      HashMap delayed = queue.delayed;
      Runnable runnable = this.runnable;
      delayed.remove(runnable);
      final LinkedList q = queue.queue;
      q.add(runnable);
      // With deferDrain set, draining waits for the prefs singleton's runWhenReady; otherwise the
      // next task starts at once.
      if (queue.deferDrain) {
        AppBrainPrefs.INSTANCE.runWhenReady(queue.drainTask);
      } else {
        queue.runNext();
      }
    }
  }
