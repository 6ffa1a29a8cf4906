package events;

/**
 * Stand-in for the Facebook SDK's login-behavior names (outside code that can't be had here).
 * Names of the login behaviors (1 is the default, the native login with a web fallback).
 */
public final class LoginBehavior {
  public static final String[] NAMES = {"NATIVE_WITH_FALLBACK", "NATIVE_ONLY", "WEB_ONLY"};

  public static String nameOf(int behavior) {
    return NAMES[behavior - 1];
  }
}
