/*
 * Shared backend client for the mediation server, whose requests are built by the
 * ProtoRequestFiller it owns.
 */
package app.ads;

import app.net.BackendClient;
import proto.ProtoMessage;
import proto.RequestEnvelope;

/**
 * Process-wide client of the mediation server, created lazily under the class lock.
 */
public final class BannerProvider extends BackendClient {

    public static BannerProvider instance;

    public static synchronized BannerProvider getInstance() {
        if (instance == null) {
            instance = new BannerProvider();
        }
        return instance;
    }

    public final ProtoRequestFiller filler = new ProtoRequestFiller();

    public BannerProvider() {
        super(EndpointConfig.mediationServer);
    }

    @Override
    public RequestEnvelope.Builder createRequest(ProtoMessage event, String prefDataJsonString) {
        // Each request envelope is built from the event and the prefs JSON string, with options
        // made from the filler's own times value.
        return filler.buildRequest(event, prefDataJsonString, filler.options.create(filler.times, false));
    }
}
