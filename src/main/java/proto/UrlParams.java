/*
 * Holds the options of the offer wall page as seven optional fields: field 1 a nested RequestInfo,
 * the rest ints, a bool and strings. bitField marks which are set and so which are written. The
 * Builder edits its own instance and copies it first once build has handed that instance out.
 */
package proto;

import java.io.IOException;

/** What the offer wall page is opened with: the screen's orientation, source, ad id and options. */
public final class UrlParams extends ProtoMessage<UrlParams> {
  public static final UrlParams DEFAULT_INSTANCE = new UrlParams();

  public int bitField;
  /**
   * Parsed as its own frozen message; null until set or read.
   */
  public RequestInfo info;
  public int format;
  public int bt;
  public boolean bo;
  public String suffix = "";
  public int orientation;
  public String identifier = "";

  public static Builder newBuilder() {
    return new Builder(new UrlParams());
  }

  @Override
  public Builder toBuilder() {
    return new Builder(copy());
  }

  @Override
  public UrlParams newMessage() {
    return new UrlParams();
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField & 1) != 0) out.writeMessage(1, info);
    if ((bitField & 2) != 0) out.writeInt64(2, format);
    if ((bitField & 4) != 0) out.writeInt64(3, bt);
    if ((bitField & 8) != 0) out.writeBool(4, bo);
    if ((bitField & 0x10) != 0) out.writeString(5, suffix);
    if ((bitField & 0x20) != 0) out.writeInt64(6, orientation);
    if ((bitField & 0x40) != 0) out.writeString(7, identifier);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      case (1 << 3) | 2:
        info = in.readMessage(RequestInfo.DEFAULT_INSTANCE);
        bitField |= 1;
        return true;
      case 2 << 3:
        format = (int) in.readVarint();
        bitField |= 2;
        return true;
      case 3 << 3:
        bt = (int) in.readVarint();
        bitField |= 4;
        return true;
      case 4 << 3:
        bo = in.readBool();
        bitField |= 8;
        return true;
      case (5 << 3) | 2:
        suffix = in.readString();
        bitField |= 0x10;
        return true;
      case 6 << 3:
        orientation = (int) in.readVarint();
        bitField |= 0x20;
        return true;
      case (7 << 3) | 2:
        identifier = in.readString();
        bitField |= 0x40;
        return true;
      default:
        return false;
    }
  }

  public static final class Builder extends ProtoMessage.Builder<UrlParams> {
    public Builder(UrlParams instance) {
      super(instance);
    }

    public Builder setSuffix(String value) {
      // Must come first: after build the instance is the built message itself, and writing to it
      // would change that message.
      copyOnWrite();
      // Throws NullPointerException for a null value before the bit or the field changes.
      value.getClass();
      instance.bitField |= 0x10;
      instance.suffix = value;
      return this;
    }
  }
}
