package proto;

import java.util.ArrayList;

import protobuf.Internal;

/** A repeated field; a built message's lists are no longer mutable and are copied before a change. */
public final class ProtoList<E> extends ArrayList<E>
    implements Internal.ProtobufList<E>, ProtoInternal.ValueList {
  public boolean mutable = true;

  public static <E> ProtoList<E> empty() {
    ProtoList<E> list = new ProtoList<>();
    // Starts frozen, so readField copies it before its first add.
    list.mutable = false;
    return list;
  }

  /** A mutable copy, for adding to the list of a built message. */
  public static <E> ProtoList<E> copyOf(ProtoList<E> list) {
    ProtoList<E> copy = new ProtoList<>();
    copy.addAll(list);
    return copy;
  }
}
