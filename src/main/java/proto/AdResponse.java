package proto;

import java.io.IOException;

/** The ad server's answer to a request; it may carry new remote settings. */
public final class AdResponse extends ProtoMessage<AdResponse> {
  public static final AdResponse DEFAULT_INSTANCE = new AdResponse();

  public int bitField0_;
  public ConfigUpdate config_;

  @Override
  public AdResponse newMessage() {
    return new AdResponse();
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField0_ & 1) != 0) out.writeMessage(1, config_);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      case (1 << 3) | 2:
        config_ = in.readMessage(ConfigUpdate.DEFAULT_INSTANCE);
        bitField0_ |= 1;
        return true;
      default:
        return false;
    }
  }
}
