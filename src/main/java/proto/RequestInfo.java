/*
 * Describes the calling app and device in six optional fields, each written only when its bit in
 * bitField is set and marked by that bit when read. UrlParams nests it as its field 1.
 */
package proto;

import java.io.IOException;

/** The app and device a request comes from. */
public final class RequestInfo extends ProtoMessage<RequestInfo> {
  public static final RequestInfo DEFAULT_INSTANCE = new RequestInfo();

  /**
   * Bits 1 to 0x20 mark fields 1 to 6 in order.
   */
  public int bitField;
  public String packageName = "";
  public int versionCode;
  public int sdkInt;
  public String model = "";
  public String language = "";
  public boolean debugLog;

  @Override
  public RequestInfo newMessage() {
    return new RequestInfo();
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField & 1) != 0) out.writeString(1, packageName);
    if ((bitField & 2) != 0) out.writeInt64(2, versionCode);
    if ((bitField & 4) != 0) out.writeInt64(3, sdkInt);
    if ((bitField & 8) != 0) out.writeString(4, model);
    if ((bitField & 0x10) != 0) out.writeString(5, language);
    if ((bitField & 0x20) != 0) out.writeBool(6, debugLog);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      case (1 << 3) | 2:
        packageName = in.readString();
        bitField |= 1;
        return true;
      case 2 << 3:
        // The int cast keeps the low 32 bits, so a negative int, written as a ten-byte
        // sign-extended varint, reads back unchanged.
        versionCode = (int) in.readVarint();
        bitField |= 2;
        return true;
      case 3 << 3:
        sdkInt = (int) in.readVarint();
        bitField |= 4;
        return true;
      case (4 << 3) | 2:
        model = in.readString();
        bitField |= 8;
        return true;
      case (5 << 3) | 2:
        language = in.readString();
        bitField |= 0x10;
        return true;
      case 6 << 3:
        // Any nonzero varint reads as true.
        debugLog = in.readBool();
        bitField |= 0x20;
        return true;
      default:
        return false;
    }
  }
}
