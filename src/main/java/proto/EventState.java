package proto;

/** Event states are numbered from 1 in the code; the wire number is one less. */
public final class EventState {
  /**
   * For example, state 1 goes out as 0.
   */
  public static int toNumber(int state) {
    return state - 1;
  }
}
