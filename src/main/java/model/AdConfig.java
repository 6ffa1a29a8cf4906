package model;

import java.io.IOException;

import proto.ProtoMessage;
import proto.ProtoReader;
import proto.ProtoWriter;

/** The ad unit a mediation config is asked for: its kind (banner or interstitial) and ad id. */
public final class AdConfig extends ProtoMessage<AdConfig> {
  public static final AdConfig DEFAULT_INSTANCE = new AdConfig();

  /**
   * Bits 1 mediationType, 2 adId, 4 strategy mark set fields; only set fields are written.
   */
  public int setBits;
  public int mediationType;
  public int adId;
  /** Strategy 2 keeps completed events four hours before they are sent instead of one. */
  public int strategy;

  public static ProtoMessage.Builder<AdConfig> newBuilder() {
    return new ProtoMessage.Builder<>(new AdConfig());
  }

  @Override
  public AdConfig newMessage() {
    return new AdConfig();
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((setBits & 1) != 0) out.writeInt64(1, mediationType);
    if ((setBits & 2) != 0) out.writeInt64(2, adId);
    if ((setBits & 4) != 0) out.writeInt64(3, strategy);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    // All three fields are varints, tags 8, 16 and 24; values read are cut to int.
    switch (tag) {
      case 1 << 3:
        mediationType = (int) in.readVarint();
        setBits |= 1;
        return true;
      case 2 << 3:
        adId = (int) in.readVarint();
        setBits |= 2;
        return true;
      case 3 << 3:
        strategy = (int) in.readVarint();
        setBits |= 4;
        return true;
      default:
        return false;
    }
  }
}
