package enums;

/** The events posted for a shown ad screen, numbered from 1: shown, error, closed, completed. */
public final class EventType {
  private static final String[] NAMES = {"SHOWN", "ERROR", "CLOSED", "COMPLETED"};

  /**
   * Type 1 gives 0, type 4 gives 3.
   */
  public static int ordinal(int type) {
    return type - 1;
  }

  public static String name(int type) {
    // Out of range gives the string "null", not a null reference.
    return type >= 1 && type <= NAMES.length ? NAMES[type - 1] : "null";
  }
}
