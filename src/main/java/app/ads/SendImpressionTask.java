package app.ads;

import app.proto.AdConfig;
import app.proto.AdResponse;
import app.proto.ImpressionProto;
import app.protobuf.Parser;
import app.transport.Transport;
import app.util.AsyncTask;

public final class SendImpressionTask extends AsyncTask<Void, Void, AdResponse> {
    public final ImpressionProto impression;

    public SendImpressionTask(ImpressionProto impressionproto) {
        impression = impressionproto;
    }

    /**
     * Any transport or parse failure yields null, which onPostExecute ignores.
     */
    @Override
    public final AdResponse doInBackground(Void[] params) {
        AdResponse response = null;
        try {
            Transport transport = TransportSingleton.getInstance();
            Parser<AdResponse> parser = AdResponse.DEFAULT_INSTANCE.getParserForType();
            byte[] bytes = transport.post(impression, "ai");
            response = bytes == null ? null : parser.parseFrom(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public final void onPostExecute(AdResponse response) {
        // Config is applied only when the response has bit 1 set; a null config field then falls
        // back to the default instance.
        if (response != null && (response.bitField0_ & 1) == 1) {
            RemoteConfig config = RemoteConfig.RemoteConfigHolder.INSTANCE;
            AdConfig adConfig = response.config_;
            config.applyConfig(adConfig == null ? AdConfig.DEFAULT_INSTANCE : adConfig);
        }
    }
}
