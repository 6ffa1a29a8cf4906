package events;

/**
 * Stand-in for the Facebook SDK's default-audience names (outside code that can't be had here).
 * Names of the default audiences for what the app posts (3 is the default, friends).
 */
public final class DefaultAudience {
  public static final String[] NAMES = {"NONE", "ONLY_ME", "FRIENDS", "EVERYONE"};

  public static String nameOf(int audience) {
    return NAMES[audience - 1];
  }
}
