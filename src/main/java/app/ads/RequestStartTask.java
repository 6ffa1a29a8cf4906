/*
 * Wraps a RequestTask, so that run only starts it.
 */
package app.ads;

public final class RequestStartTask implements Runnable {
  public final RequestTask target;

  public RequestStartTask(RequestTask target) {
    this.target = target;
  }

  @Override
  public final void run() {
    target.start();
  }
}
