/*
 * Holds the log upload as a protocol buffer message: the log bytes as field 1 and the request info
 * as field 2. Each field is written only when its bit is set, and readField sets that bit when it
 * decodes the field.
 */
package logging;

import java.io.IOException;

import proto.ByteData;
import proto.ProtoMessage;
import proto.ProtoReader;
import proto.ProtoWriter;
import proto.RequestInfo;

/** Upload of the debug log: the log file's bytes with the device's request info. */
public final class LogRequest extends ProtoMessage<LogRequest> {
  public static final LogRequest DEFAULT_INSTANCE = new LogRequest();

  /**
   * Bit 1 marks payload and bit 2 marks info; payload starts as ByteData.EMPTY and info as null.
   */
  public int bitField;
  public ByteData payload = ByteData.EMPTY;
  public RequestInfo info;

  public static Builder newBuilder() {
    return new Builder(new LogRequest());
  }

  @Override
  public LogRequest newMessage() {
    return new LogRequest();
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField & 1) != 0) out.writeBytes(1, payload.bytes);
    if ((bitField & 2) != 0) out.writeMessage(2, info);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      case (1 << 3) | 2:
        // The raw bytes are wrapped in a ByteData so that writeTo can send payload.bytes back out
        // unchanged.
        payload = new ByteData(in.readBytes());
        bitField |= 1;
        return true;
      case (2 << 3) | 2:
        info = in.readMessage(RequestInfo.DEFAULT_INSTANCE);
        bitField |= 2;
        return true;
      // Any other tag, or a known field with a different wire type, is reported with false.
      default:
        return false;
    }
  }

  public static final class Builder extends ProtoMessage.Builder<LogRequest> {
    public Builder(LogRequest instance) {
      super(instance);
    }
  }
}
