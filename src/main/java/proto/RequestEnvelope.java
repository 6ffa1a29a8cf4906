/*
 * Carries three optional fields, a checksum, a type string and a byte payload; bitField0_ records
 * which have been set, and only those are written, while reading a field sets its bit.
 * ChecksumStamper fills the checksum through the builder from the type and payload.
 */
package proto;

import java.io.IOException;

/** The envelope of a request to the ad server: a checksum, the request type and its message. */
public final class RequestEnvelope extends ProtoMessage<RequestEnvelope> {
  public static final RequestEnvelope DEFAULT_INSTANCE = new RequestEnvelope();

  /**
   * Bits 1, 2 and 4 mark fields 1, 2 and 3 as present.
   */
  public int bitField0_;
  public long checksum_;
  public String type_ = "";
  public ByteData payload_ = ByteData.EMPTY;

  public static Builder newBuilder() {
    return new Builder(new RequestEnvelope());
  }

  @Override
  public RequestEnvelope newMessage() {
    return new RequestEnvelope();
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField0_ & 1) != 0) out.writeInt64(1, checksum_);
    if ((bitField0_ & 2) != 0) out.writeString(2, type_);
    if ((bitField0_ & 4) != 0) out.writeBytes(3, payload_.bytes);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      // Tag 8 is field 1 as a varint; tags 18 and 26 are fields 2 and 3, length-delimited.
      case 1 << 3:
        checksum_ = in.readVarint();
        bitField0_ |= 1;
        return true;
      case (2 << 3) | 2:
        type_ = in.readString();
        bitField0_ |= 2;
        return true;
      case (3 << 3) | 2:
        payload_ = new ByteData(in.readBytes());
        bitField0_ |= 4;
        return true;
      default:
        return false;
    }
  }

  public static final class Builder extends ProtoMessage.Builder<RequestEnvelope> {
    public Builder(RequestEnvelope instance) {
      super(instance);
    }
  }
}
