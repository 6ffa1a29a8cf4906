package model;

import java.io.IOException;

import proto.ByteData;
import proto.ProtoMessage;
import proto.ProtoReader;
import proto.ProtoWriter;

/**
 * One network of a mediation config: its ad type (numbered from 1, as the adapters are chosen),
 * the unit id its adapter is given, the unit id used after a no-fill, and the server's data
 * returned with each event about it.
 */
public final class AdSource extends ProtoMessage<AdSource> {
  /**
   * Passed to readMessage as the type of each source read.
   */
  public static final AdSource DEFAULT_INSTANCE = new AdSource();

  /** 1 ad type, 2 unit id, 4 data, 8 fallback unit id. */
  public int flags;
  public int adType;
  public String unitId = "";
  /**
   * EMPTY until field 3 is read; flags bit 4 tells whether it was present.
   */
  public ByteData data = ByteData.EMPTY;
  public String fallbackUnitId = "";

  public int getAdType() {
    return adType;
  }

  @Override
  public AdSource newMessage() {
    return new AdSource();
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((flags & 1) != 0) out.writeInt64(1, adType);
    if ((flags & 2) != 0) out.writeString(2, unitId);
    if ((flags & 4) != 0) out.writeBytes(3, data.bytes);
    if ((flags & 8) != 0) out.writeString(4, fallbackUnitId);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    // adType is a varint (tag 8); the other three are length-delimited (tags 18, 26, 34). Each
    // later read of a field replaces the earlier value.
    switch (tag) {
      case 1 << 3:
        adType = (int) in.readVarint();
        flags |= 1;
        return true;
      case (2 << 3) | 2:
        unitId = in.readString();
        flags |= 2;
        return true;
      case (3 << 3) | 2:
        data = new ByteData(in.readBytes());
        flags |= 4;
        return true;
      case (4 << 3) | 2:
        fallbackUnitId = in.readString();
        flags |= 8;
        return true;
      default:
        return false;
    }
  }
}
