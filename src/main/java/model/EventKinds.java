package model;

/** Log entry kinds are numbered from 1 in the code; the wire number is one less. */
public final class EventKinds {
  /**
   * Kind 1 goes out as 0, kind 4 as 3.
   */
  public static int toValue(int kind) {
    return kind - 1;
  }
}
