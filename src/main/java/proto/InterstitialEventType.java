package proto;

/** What fires an interstitial event; numbered from 1. */
public final class InterstitialEventType {
  public static final int USER_COMEBACK = 1;
  public static final int ACTIVITY_STARTED = 2;
  /**
   * getEventType also returns this for any number toName does not know, so it cannot tell the two
   * apart.
   */
  public static final int UNRECOGNIZED = 3;

  /** Returns null for a number no type has. */
  public static String toName(int type) {
    switch (type) {
      case USER_COMEBACK:
        return "USER_COMEBACK";
      case ACTIVITY_STARTED:
        return "ACTIVITY_STARTED";
      case UNRECOGNIZED:
        return "UNRECOGNIZED";
      default:
        return null;
    }
  }
}
