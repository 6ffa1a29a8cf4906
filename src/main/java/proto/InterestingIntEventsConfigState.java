package proto;

/**
 * The "usrcmbtr_conf" setting for the user-comeback interstitial: 1 keeps the remote events, 2
 * drops the comeback events, 3 adds one when none is configured.
 */
public final class InterestingIntEventsConfigState {
  /**
   * Any other number gives the text "null", not a null reference.
   */
  public static String toName(int state) {
    switch (state) {
      case 1:
        return "DEFAULT";
      case 2:
        return "DISABLED";
      case 3:
        return "ENABLED";
      default:
        return "null";
    }
  }
}
