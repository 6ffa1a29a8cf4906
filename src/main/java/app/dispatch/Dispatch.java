/*
 * Pairs an executor with a shared default built on a cached pool, which reuses idle threads.
 */
package app.dispatch;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Dispatch {
  public static final Dispatch DEFAULT = new Dispatch(Executors.newCachedThreadPool());

  public final Executor executor;

  public Dispatch(Executor executor) {
    this.executor = executor;
  }
}
