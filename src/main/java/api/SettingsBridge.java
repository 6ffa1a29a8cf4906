package api;

/**
 * The remote settings the ad server sent, as the ad code reads them.
 */
public interface SettingsBridge {
  String getString(String key);

  /**
   * Listeners are plain Runnables with no arguments, so they read the new values through
   * getString.
   */
  void addListener(Runnable listener);

  String getString(String key, String defaultValue);

  long getSettingsLut();
}
