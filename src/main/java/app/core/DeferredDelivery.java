/*
 * Passes a finished background result to the task's onPostExecute unless the task was cancelled,
 * then sets its status to 3 either way.
 */
package app.core;

public final class DeferredDelivery implements Runnable {
  public final AsyncTask task;
  public final Object result;

  public DeferredDelivery(final AsyncTask task, final Object result) {
    this.task = task;
    this.result = result;
  }

  @Override
  public void run() {
    AsyncTask task = this.task;
    Object result = this.result;
    if (!task.cancelled.get()) {
      task.onPostExecute(result);
    }
    task.status = 3;
  }
}
