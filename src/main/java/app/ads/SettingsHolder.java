package app.ads;

/** The app's settings for the SDK: the job id of its wakeup job and the border of its screens. */
public final class SettingsHolder {
  private static final SettingsHolder INSTANCE = new SettingsHolder();

  /**
   * Boxed, so it stays null until a job id is set.
   */
  public Integer jobId;
  public int borderStyle;
  public int borderColor;

  public static SettingsHolder getInstance() {
    return INSTANCE;
  }
}
