/*
 * A protocol buffer request with optional metadata, the ad unit's config and the mediation id
 * already held, as fields 1 to 3. Each field is written only when its bit is set. The builder's
 * two setters store a value and raise its bit.
 */
package model;

import java.io.IOException;

import proto.ProtoMessage;
import proto.ProtoReader;
import proto.ProtoWriter;

/** Asks the mediation server for the config of an ad unit, naming the config already held. */
public final class MediationRequest extends ProtoMessage<MediationRequest> {
  public static final MediationRequest DEFAULT_INSTANCE = new MediationRequest();

  /**
   * Bit 1 marks metadata, 2 adConfig and 4 mediationId; an empty mediationId is still written when
   * bit 4 is set.
   */
  public int bitField0;
  public RequestMetadata metadata;
  public AdConfig adConfig;
  public String mediationId = "";

  public static Builder newBuilder() {
    return new Builder(new MediationRequest());
  }

  @Override
  public Builder toBuilder() {
    // The builder gets the result of copy() rather than this request.
    return new Builder(copy());
  }

  @Override
  public MediationRequest newMessage() {
    return new MediationRequest();
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField0 & 1) != 0) out.writeMessage(1, metadata);
    if ((bitField0 & 2) != 0) out.writeMessage(2, adConfig);
    if ((bitField0 & 4) != 0) out.writeString(3, mediationId);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      case (1 << 3) | 2:
        metadata = in.readMessage(RequestMetadata.DEFAULT_INSTANCE);
        bitField0 |= 1;
        return true;
      case (2 << 3) | 2:
        adConfig = in.readMessage(AdConfig.DEFAULT_INSTANCE);
        bitField0 |= 2;
        return true;
      case (3 << 3) | 2:
        mediationId = in.readString();
        bitField0 |= 4;
        return true;
      default:
        return false;
    }
  }

  public static final class Builder extends ProtoMessage.Builder<MediationRequest> {
    public Builder(MediationRequest instance) {
      super(instance);
    }

    public Builder setAdConfig(AdConfig value) {
      // copyOnWrite is called before the assignment, then bit 2 is raised so writeTo emits field
      // 2.
      copyOnWrite();
      instance.adConfig = value;
      instance.bitField0 |= 2;
      return this;
    }

    /**
     * A null value is stored as given; writeTo would then pass null to writeString for field 3.
     */
    public Builder setMediationId(String value) {
      copyOnWrite();
      instance.mediationId = value;
      instance.bitField0 |= 4;
      return this;
    }
  }
}
