package proto;

/**
 * Holds only ValueList, the type that mutableValueCopy and ProtoUtil.addAll take.
 */
public final class ProtoInternal {
  /** A repeated string field; ProtoList is its one implementation. */
  public interface ValueList {
  }
}
