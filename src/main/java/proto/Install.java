/*
 * Records an install attempt's state, time, category and label, and converts them to and from the
 * wire format. Each field is written only when its bit in bitField is set. The Builder setters run
 * copyOnWrite, then set the bit and the value, so a built Install writes exactly the fields that
 * were set.
 */
package proto;

import java.io.IOException;

/** The last install attempt recorded for one app. */
public final class Install extends ProtoMessage<Install> {
  public static final Install DEFAULT_INSTANCE = new Install();

  /**
   * Bits: 1 for state, 2 for time, 4 for category, 8 for label.
   */
  public int bitField;
  public int state;
  public long time;
  public String category = "";
  public String label = "";

  public static Builder newBuilder() {
    return new Builder(new Install());
  }

  @Override
  public Builder toBuilder() {
    return new Builder(copy());
  }

  @Override
  public Install newMessage() {
    return new Install();
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField & 1) != 0) out.writeInt64(1, state);
    if ((bitField & 2) != 0) out.writeInt64(2, time);
    if ((bitField & 4) != 0) out.writeString(3, category);
    if ((bitField & 8) != 0) out.writeString(4, label);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      case 1 << 3:
        // The state varint is cast to an int, so only its low 32 bits are kept.
        state = (int) in.readVarint();
        bitField |= 1;
        return true;
      case 2 << 3:
        time = in.readVarint();
        bitField |= 2;
        return true;
      case (3 << 3) | 2:
        category = in.readString();
        bitField |= 4;
        return true;
      case (4 << 3) | 2:
        label = in.readString();
        bitField |= 8;
        return true;
      default:
        return false;
    }
  }

  public static final class Builder extends ProtoMessage.Builder<Install> {
    public Builder(Install instance) {
      super(instance);
    }

    /**
     * Setting bit 1 as well as the value makes writeTo emit field 1, even for a state of 0.
     */
    public Builder setState(int state) {
      copyOnWrite();
      instance.bitField |= 1;
      instance.state = state;
      return this;
    }

    /**
     * copyOnWrite comes first, so the change lands on the builder's own instance, and bit 2 then
     * makes writeTo emit time.
     */
    public Builder setTime(long time) {
      copyOnWrite();
      instance.bitField |= 2;
      instance.time = time;
      return this;
    }
  }
}
