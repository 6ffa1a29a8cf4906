package app.ads;

import app.core.AsyncTask;
import app.net.BackendClient;
import proto.AdResponse;
import proto.ConfigUpdate;
import proto.ImpressionProto;
import proto.ProtoMessage.Parser;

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
            BackendClient transport = TransportSingleton.getInstance();
            Parser<AdResponse> parser = AdResponse.DEFAULT_INSTANCE.parser();
            byte[] bytes = transport.send(impression, "ai");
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
            RemoteConfig config = RemoteConfig.RemoteConfigHolder.instance;
            ConfigUpdate adConfig = response.config_;
            config.applyResponse(adConfig == null ? ConfigUpdate.DEFAULT_INSTANCE : adConfig);
        }
    }
}
