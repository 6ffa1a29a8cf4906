package graph;

/**
 * Stand-in for the Facebook SDK's user settings (outside code that can't be had here).
 * The user's choices for the SDK: whether app events are logged.
 */
public final class UserSettings {
  public static volatile boolean eventLoggingEnabled = true;

  public static boolean isEventLoggingEnabled() {
    return eventLoggingEnabled;
  }
}
