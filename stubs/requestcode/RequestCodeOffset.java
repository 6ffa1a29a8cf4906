package requestcode;

/**
 * Stand-in for the Facebook SDK's request codes (outside code that can't be had here).
 * Request codes of the SDK's activities: a fixed base plus each activity's offset, kept apart from
 * the app's own codes.
 */
public final class RequestCodeOffset {
  public static final int BASE = 64000;

  public static int toRequestCode(int offset) {
    return BASE + offset;
  }
}
