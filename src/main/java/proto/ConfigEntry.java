/*
 * Carries one remote setting, with a key, a value and a delete flag, each written only when its
 * presence bit in flags is set. readField sets the matching bit as it reads each field.
 */
package proto;

import java.io.IOException;

/** One remote setting: a key with its value, or a request to delete the key. */
public final class ConfigEntry extends ProtoMessage<ConfigEntry> {
  public static final ConfigEntry DEFAULT_INSTANCE = new ConfigEntry();

  /**
   * Presence bits: 1 for key, 2 for value, 4 for delete. A default "" key with no bit set is not
   * written.
   */
  public int flags;
  public String key = "";
  public String value = "";
  public boolean delete;

  @Override
  public ConfigEntry newMessage() {
    return new ConfigEntry();
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((flags & 1) != 0) out.writeString(1, key);
    if ((flags & 2) != 0) out.writeString(2, value);
    if ((flags & 4) != 0) out.writeBool(3, delete);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      case (1 << 3) | 2:
        key = in.readString();
        flags |= 1;
        return true;
      case (2 << 3) | 2:
        value = in.readString();
        flags |= 2;
        return true;
      // Tag 24 is field 3 as a varint, read as a boolean.
      case 3 << 3:
        delete = in.readBool();
        flags |= 4;
        return true;
      default:
        return false;
    }
  }
}
