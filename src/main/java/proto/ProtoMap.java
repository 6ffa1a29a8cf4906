package proto;

import java.util.LinkedHashMap;

/** A map field of int keys and values; a built message's maps are copied before a change. */
public final class ProtoMap extends LinkedHashMap<Integer, Integer> {
  public boolean mutable = true;

  public static ProtoMap empty() {
    ProtoMap map = new ProtoMap();
    map.mutable = false;
    return map;
  }

  /**
   * The copy is mutable because a new map starts with mutable set to true.
   */
  public ProtoMap mutableCopy() {
    ProtoMap copy = new ProtoMap();
    copy.putAll(this);
    return copy;
  }
}
