/*
 * Records one offer wall impression and converts it to and from the wire format. Six scalar fields
 * have presence bits in bitField0. apps_ is a repeated list that is always written and appended to
 * on read. A list frozen by makeImmutable is replaced by mutableValueCopy before readField adds to
 * it. toBuilder starts a Builder on a copy.
 */
package proto;

import java.io.IOException;

/** An offer wall impression: the apps shown, how far the user scrolled, and how it ended. */
public final class ImpressionProto extends ProtoMessage<ImpressionProto> {
  public static final ImpressionProto DEFAULT_INSTANCE = new ImpressionProto();

  /**
   * Bits 1, 2, 4, 8, 0x10 and 0x20 mark info, suggestParam_, elapsedMs_, visibleIndex_, closed_
   * and skipped_, which are fields 1 to 6.
   */
  public int bitField0_;
  public RequestInfo info;
  public String suggestParam_ = "";
  public long elapsedMs_;
  public int visibleIndex_;
  public boolean closed_;
  public int skipped_;
  public ProtoList<String> apps_ = ProtoList.empty();

  public static Builder newBuilder() {
    return new Builder(new ImpressionProto());
  }

  @Override
  public Builder toBuilder() {
    return new Builder(copy());
  }

  @Override
  public ImpressionProto newMessage() {
    return new ImpressionProto();
  }

  @Override
  public void makeImmutable() {
    apps_.mutable = false;
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField0_ & 1) != 0) out.writeMessage(1, info);
    if ((bitField0_ & 2) != 0) out.writeString(2, suggestParam_);
    if ((bitField0_ & 4) != 0) out.writeInt64(3, elapsedMs_);
    if ((bitField0_ & 8) != 0) out.writeInt64(4, visibleIndex_);
    if ((bitField0_ & 0x10) != 0) out.writeBool(5, closed_);
    if ((bitField0_ & 0x20) != 0) out.writeInt64(6, skipped_);
    // apps_ has no presence bit, and each entry is written as its own field 7 value.
    for (String app : apps_) {
      out.writeString(7, app);
    }
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      case (1 << 3) | 2:
        info = in.readMessage(RequestInfo.DEFAULT_INSTANCE);
        bitField0_ |= 1;
        return true;
      case (2 << 3) | 2:
        suggestParam_ = in.readString();
        bitField0_ |= 2;
        return true;
      case 3 << 3:
        elapsedMs_ = in.readVarint();
        bitField0_ |= 4;
        return true;
      case 4 << 3:
        // The varint is read as a long and cast, so only its low 32 bits reach visibleIndex_.
        visibleIndex_ = (int) in.readVarint();
        bitField0_ |= 8;
        return true;
      case 5 << 3:
        closed_ = in.readBool();
        bitField0_ |= 0x10;
        return true;
      case 6 << 3:
        skipped_ = (int) in.readVarint();
        bitField0_ |= 0x20;
        return true;
      case (7 << 3) | 2:
        // A frozen list, including the shared empty default, is swapped for a mutable copy before
        // the add.
        if (!apps_.mutable) apps_ = (ProtoList<String>) mutableValueCopy(apps_);
        apps_.add(in.readString());
        return true;
      default:
        return false;
    }
  }

  public static final class Builder extends ProtoMessage.Builder<ImpressionProto> {
    public Builder(ImpressionProto instance) {
      super(instance);
    }
  }
}
