package app.ads;

import app.backend.BackendFactory;
import app.message.EventData;
import app.net.ResponseFactory;
import app.proto.ConfigRequest;
import app.proto.OfferRequestValue;
import app.proto.ReportRequest;

public final class ConfigProvider extends BackendFactory {
  public static ConfigProvider instance;

  public final SettingsUpdater updater = new SettingsUpdater();

  public ConfigProvider() {
    super(ApiConfig.DEFAULT);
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
  public final ResponseFactory.Result buildResponse(EventData data, String callback) {
    // Request building is delegated to the updater, passing its baseParams.
    return updater.createRequest(data, callback, updater.paramsSource.build(updater.baseParams, false));
  }

  public static final class SettingsUpdater extends JobHandler {
    public SettingsUpdater() {
      super(null);
    }

    @Override
    public final void setValue(EventData.GeneratedMessageBuilder builder, OfferRequestValue value) {
      if (builder instanceof ReportRequest.ReportRequestBuilder) {
        ReportRequest.ReportRequestBuilder b = (ReportRequest.ReportRequestBuilder) builder;
        // Makes the builder's message writable before its fields are set.
        b.ensureMutable();
        ReportRequest reportRequest = (ReportRequest) b.instance;
        reportRequest.requestValue = value;
        // Setting bit value 1 marks requestValue as present on the message.
        reportRequest.presenceBits |= 1;
      } else if (builder instanceof ConfigRequest.ConfigRequestBuilder) {
        ConfigRequest.ConfigRequestBuilder builder2 = (ConfigRequest.ConfigRequestBuilder) builder;
        builder2.ensureMutable();
        ConfigRequest request = (ConfigRequest) builder2.instance;
        request.requestValue = value;
        request.presenceBits |= 1;
      }
    }
  }
}
