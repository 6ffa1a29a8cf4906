/*
 * Holds one network's outcome as a protocol buffer message: the source's data bytes as field 1 and
 * a varint state as field 2. Each field is written only when its bit is set.
 */
package model;

import java.io.IOException;

import proto.ByteData;
import proto.ProtoMessage;
import proto.ProtoReader;
import proto.ProtoWriter;

/** What became of one network of a mediated ad (its state's wire number), with its source data. */
public final class EventDetail extends ProtoMessage<EventDetail> {
  public static final EventDetail DEFAULT_INSTANCE = new EventDetail();

  /**
   * Bit 1 marks payload and bit 2 marks state; a state of 0 with bit 2 clear is not written.
   */
  public int bitField0;
  public ByteData payload = ByteData.EMPTY;
  public int state;

  public static ProtoMessage.Builder<EventDetail> newBuilder() {
    return new ProtoMessage.Builder<>(new EventDetail());
  }

  @Override
  public EventDetail newMessage() {
    return new EventDetail();
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField0 & 1) != 0) out.writeBytes(1, payload.bytes);
    if ((bitField0 & 2) != 0) out.writeInt64(2, state);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      // Field 1 must arrive length-delimited; field 2 must arrive as a varint.
      case (1 << 3) | 2:
        payload = new ByteData(in.readBytes());
        bitField0 |= 1;
        return true;
      case 2 << 3:
        state = (int) in.readVarint();
        bitField0 |= 2;
        return true;
      default:
        return false;
    }
  }
}
