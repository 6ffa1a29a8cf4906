/*
 * Carries the RequestInfo of a mediation request and writes or reads it as field 1 of the wire
 * format. Bit 1 of bitField0 records whether info has been set, and only then is it written.
 */
package model;

import java.io.IOException;

import proto.ProtoMessage;
import proto.ProtoReader;
import proto.ProtoWriter;
import proto.RequestInfo;

/** The app and device a mediation request comes from. */
public final class RequestMetadata extends ProtoMessage<RequestMetadata> {
  public static final RequestMetadata DEFAULT_INSTANCE = new RequestMetadata();

  /**
   * Bit 1 is set when info has been read; writeTo checks that bit, not info itself.
   */
  public int bitField0;
  public RequestInfo info;

  public static ProtoMessage.Builder<RequestMetadata> newBuilder() {
    return new ProtoMessage.Builder<>(new RequestMetadata());
  }

  @Override
  public RequestMetadata newMessage() {
    return new RequestMetadata();
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField0 & 1) != 0) out.writeMessage(1, info);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    if (tag == ((1 << 3) | 2)) {
      info = in.readMessage(RequestInfo.DEFAULT_INSTANCE);
      // Marks info as present so that a later writeTo emits it again.
      bitField0 |= 1;
      return true;
    }
    return false;
  }
}
