/*
 * When posted and run, hands a UserAgentTask to AsyncTask.execute so the lookup runs off the
 * posting thread.
 */
package app.core;

public final class DeferredRunnable implements Runnable {
  public final Runnable inner;

  public DeferredRunnable(UserAgentTask inner) {
    this.inner = inner;
  }

  @Override
  public void run() {
    AsyncTask.execute(inner);
  }
}
