/*
 * Background task that sends a protobuf message to the backend under an action name. On
 * completion, if the reply parses as an AdResponse whose config presence bit 1 is set, that config
 * is applied to RemoteConfig. The one-argument constructor sends an impression with the "ai"
 * action over the shared transport.
 */
package app.ads;

import app.core.AsyncTask;
import app.net.BackendClient;
import proto.AdResponse;
import proto.ConfigUpdate;
import proto.ImpressionProto;
import proto.ProtoMessage;
import proto.ProtoMessage.Parser;

public final class SendImpressionTask extends AsyncTask<Void, Void, AdResponse> {
    public final ProtoMessage impression;
    public final String action;
    public final BackendClient backend;

    public SendImpressionTask(ImpressionProto impressionproto) {
        this(impressionproto, "ai", TransportSingleton.getInstance());
    }

    /**
     * Sends another request whose answer carries the settings, such as the SDK's settings request.
     */
    public SendImpressionTask(ProtoMessage request, String action, BackendClient backend) {
        impression = request;
        this.action = action;
        this.backend = backend;
    }

    @Override
    public final AdResponse doInBackground(Void[] params) {
        AdResponse response = null;
        try {
            Parser<AdResponse> parser = AdResponse.DEFAULT_INSTANCE.parser();
            byte[] bytes = backend.send(impression, action);
            // Null bytes or any exception while sending or parsing give a null response, which
            // onPostExecute ignores.
            response = bytes == null ? null : parser.parseFrom(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public final void onPostExecute(AdResponse response) {
        if (response != null && (response.bitField0_ & 1) == 1) {
            RemoteConfig config = RemoteConfig.RemoteConfigHolder.instance;
            ConfigUpdate adConfig = response.config_;
            // A missing config_ is replaced by the default instance, so applyResponse never
            // receives null.
            config.applyResponse(adConfig == null ? ConfigUpdate.DEFAULT_INSTANCE : adConfig);
        }
    }
}
