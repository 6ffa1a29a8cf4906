/*
 * Carries the RequestInfo of a remote-settings request as field 1. The request is written only
 * when bit 1 of presenceBits shows info was set. toBuilder hands a ConfigRequestBuilder a copy of
 * the message.
 */
package proto;

import java.io.IOException;

/** The request for the remote settings: the app and device asking. */
public final class ConfigRequest extends ProtoMessage<ConfigRequest> {
  public static final ConfigRequest DEFAULT_INSTANCE = new ConfigRequest();

  /**
   * Bit 1 marks info as present; readField sets it and writeTo checks it.
   */
  public int presenceBits;
  public RequestInfo info;

  @Override
  public ConfigRequestBuilder toBuilder() {
    return new ConfigRequestBuilder(copy());
  }

  @Override
  public ConfigRequest newMessage() {
    return new ConfigRequest();
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((presenceBits & 1) != 0) out.writeMessage(1, info);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    if (tag == ((1 << 3) | 2)) {
      info = in.readMessage(RequestInfo.DEFAULT_INSTANCE);
      presenceBits |= 1;
      return true;
    }
    return false;
  }

  public static final class ConfigRequestBuilder extends ProtoMessage.Builder<ConfigRequest> {
    public ConfigRequestBuilder(ConfigRequest instance) {
      super(instance);
    }
  }
}
