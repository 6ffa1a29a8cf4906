package protobuf;

import java.util.List;

/**
 * Holds the list type that message classes use for repeated fields.
 */
public final class Internal {
  /** A repeated field of a message. */
  public interface ProtobufList<E> extends List<E> {
  }
}
