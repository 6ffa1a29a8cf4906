package proto;

import java.util.List;

public final class ProtoUtil {
  /** Adds every value, as its text, to a repeated string field. */
  @SuppressWarnings("unchecked")
  public static void addAll(List<?> values, ProtoInternal.ValueList target) {
    for (Object value : values) {
      // A null fails before being added, and values added before it stay in the list.
      if (value == null) {
        throw new NullPointerException();
      }
      ((ProtoList<String>) target).add(value.toString());
    }
  }
}
