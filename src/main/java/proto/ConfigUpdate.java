/*
 * Carries remote settings: two clear flags, a changed flag and two repeated lists of ConfigEntry.
 * It converts them to and from the wire format. Scalar fields are written only when their bit in
 * flags is set. Both lists are always written, one message per entry. makeImmutable freezes the
 * lists, and readField copies a frozen list before appending.
 */
package proto;

import java.io.IOException;

/** The remote settings the ad server sends: tracking values and extra values. */
public final class ConfigUpdate extends ProtoMessage<ConfigUpdate> {
  public static final ConfigUpdate DEFAULT_INSTANCE = new ConfigUpdate();

  /**
   * Presence bits: 1 for clearTracking, 2 for clearExtra, 4 for changed.
   */
  public int flags;
  public boolean clearTracking;
  public boolean clearExtra;
  public ProtoList<ConfigEntry> tracking = ProtoList.empty();
  public ProtoList<ConfigEntry> extra = ProtoList.empty();
  public boolean changed;

  @Override
  public ConfigUpdate newMessage() {
    return new ConfigUpdate();
  }

  @Override
  public void makeImmutable() {
    tracking.mutable = false;
    extra.mutable = false;
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((flags & 1) != 0) out.writeBool(1, clearTracking);
    if ((flags & 2) != 0) out.writeBool(2, clearExtra);
    // Repeated entries carry no presence bit, so an empty list writes nothing and a full list
    // writes every entry.
    for (ConfigEntry entry : tracking) {
      out.writeMessage(3, entry);
    }
    for (ConfigEntry entry : extra) {
      out.writeMessage(4, entry);
    }
    if ((flags & 4) != 0) out.writeBool(5, changed);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      case 1 << 3:
        clearTracking = in.readBool();
        flags |= 1;
        return true;
      case 2 << 3:
        clearExtra = in.readBool();
        flags |= 2;
        return true;
      case (3 << 3) | 2:
        // The shared empty default, or a list frozen by makeImmutable, is replaced by a copy
        // before the add.
        if (!tracking.mutable) tracking = copyOf(tracking);
        tracking.add(in.readMessage(ConfigEntry.DEFAULT_INSTANCE));
        return true;
      case (4 << 3) | 2:
        if (!extra.mutable) extra = copyOf(extra);
        extra.add(in.readMessage(ConfigEntry.DEFAULT_INSTANCE));
        return true;
      case 5 << 3:
        changed = in.readBool();
        flags |= 4;
        return true;
      default:
        return false;
    }
  }

  /**
   * Builds a new ProtoList that holds the same entries, and readField then appends to it.
   */
  private static ProtoList<ConfigEntry> copyOf(ProtoList<ConfigEntry> list) {
    ProtoList<ConfigEntry> copy = new ProtoList<>();
    copy.addAll(list);
    return copy;
  }
}
