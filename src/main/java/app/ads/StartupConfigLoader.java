package app.ads;

/**
 * Restores the remote settings from the loaded prefs, so later readers find them in place.
 */
public final class StartupConfigLoader implements Runnable {
  @Override
  public final void run() {
    // Reading instance initializes the holder class; getClass() just consumes the read.
    RemoteConfig.RemoteConfigHolder.instance.getClass();
  }
}
