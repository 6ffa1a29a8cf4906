package app.ads;

import app.net.BackendClient;
import proto.ConfigRequest;
import proto.ProtoMessage;
import proto.RequestEnvelope;
import proto.RequestInfo;

/**
 * Lazily created process-wide client of the SDK server, which answers the settings request.
 */
public final class ConfigProvider extends BackendClient {
  public static ConfigProvider instance;

  public final SettingsUpdater updater = new SettingsUpdater();

  public ConfigProvider() {
    super(EndpointConfig.appBrainServer);
  }

  /**
   * Lazily creates the shared instance; synchronized so concurrent first calls cannot create two.
   */
  public static synchronized ConfigProvider getInstance() {
    if (instance == null) {
      instance = new ConfigProvider();
    }
    return instance;
  }

  @Override
  public final RequestEnvelope.Builder createRequest(ProtoMessage data, String callback) {
    // Request building is delegated to the updater, passing its times.
    return updater.buildRequest(data, callback, updater.options.create(updater.times, false));
  }

  public static final class SettingsUpdater extends AdRequestBuilder {
    public SettingsUpdater() {
      super(null);
    }

    @Override
    public final void fillRequest(ProtoMessage.Builder builder, RequestInfo value) {
      if (builder instanceof ConfigRequest.ConfigRequestBuilder) {
        ConfigRequest.ConfigRequestBuilder configBuilder = (ConfigRequest.ConfigRequestBuilder) builder;
        // Makes the builder's message writable before its fields are set.
        configBuilder.copyOnWrite();
        ConfigRequest request = configBuilder.instance;
        request.info = value;
        // Setting bit value 1 marks info as present on the message.
        request.presenceBits |= 1;
      }
    }
  }
}
