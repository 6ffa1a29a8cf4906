/*
 * Carries one ad event and converts it to and from the wire format. Each of its nine fields has a
 * presence bit in bitField, which readField and the Builder set and writeTo checks. toBuilder
 * starts a Builder on a copy, and setInstallTime runs copyOnWrite before it changes the builder's
 * instance.
 */
package proto;

import java.io.IOException;

/** An ad event (click, install with its time, time spent) queued for the ad server. */
public final class Event extends ProtoMessage<Event> {
  public static final Event DEFAULT_INSTANCE = new Event();

  /**
   * Bits from 1 up to 0x100 mark fields 1 to 9 in order. For example, 0x20 marks category, which
   * is field 6.
   */
  public int bitField;
  public RequestInfo info;
  public String name = "";
  public int type;
  public long timestamp;
  public long elapsedTime;
  public String category = "";
  public String label = "";
  public boolean installFlag;
  public long installTime;

  public static Builder newBuilder() {
    return new Builder(new Event());
  }

  @Override
  public Builder toBuilder() {
    return new Builder(copy());
  }

  @Override
  public Event newMessage() {
    return new Event();
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField & 1) != 0) out.writeMessage(1, info);
    if ((bitField & 2) != 0) out.writeString(2, name);
    // The int type is written as a 64-bit varint, and readField casts it back to an int.
    if ((bitField & 4) != 0) out.writeInt64(3, type);
    if ((bitField & 8) != 0) out.writeInt64(4, timestamp);
    if ((bitField & 0x10) != 0) out.writeInt64(5, elapsedTime);
    if ((bitField & 0x20) != 0) out.writeString(6, category);
    if ((bitField & 0x40) != 0) out.writeString(7, label);
    if ((bitField & 0x80) != 0) out.writeBool(8, installFlag);
    if ((bitField & 0x100) != 0) out.writeInt64(9, installTime);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      case (1 << 3) | 2:
        info = in.readMessage(RequestInfo.DEFAULT_INSTANCE);
        bitField |= 1;
        return true;
      case (2 << 3) | 2:
        name = in.readString();
        bitField |= 2;
        return true;
      case 3 << 3:
        type = (int) in.readVarint();
        bitField |= 4;
        return true;
      case 4 << 3:
        // Tag 32 is field 4 as a varint, and the long keeps the full value.
        timestamp = in.readVarint();
        bitField |= 8;
        return true;
      case 5 << 3:
        elapsedTime = in.readVarint();
        bitField |= 0x10;
        return true;
      case (6 << 3) | 2:
        category = in.readString();
        bitField |= 0x20;
        return true;
      case (7 << 3) | 2:
        label = in.readString();
        bitField |= 0x40;
        return true;
      // Tag 64 is field 8, read as a boolean varint.
      case 8 << 3:
        installFlag = in.readBool();
        bitField |= 0x80;
        return true;
      case 9 << 3:
        installTime = in.readVarint();
        bitField |= 0x100;
        return true;
      default:
        return false;
    }
  }

  public static final class Builder extends ProtoMessage.Builder<Event> {
    public Builder(Event instance) {
      super(instance);
    }

    /**
     * copyOnWrite runs before instance is touched. Setting bit 0x100 is what makes writeTo emit
     * field 9.
     */
    public Builder setInstallTime(long installTime) {
      copyOnWrite();
      instance.bitField |= 0x100;
      instance.installTime = installTime;
      return this;
    }
  }
}
