package app.ads;

/**
 * Defers target.start() until this runnable is executed.
 */
public final class ConfigSaveTask implements Runnable {
  public final RequestTask target;

  public ConfigSaveTask(RequestTask target) {
    this.target = target;
  }

  @Override
  public final void run() {
    target.start();
  }
}
