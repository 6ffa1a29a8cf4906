/*
 * Backend client for the ad server API, shared as one lazily created instance, that builds request
 * envelopes through its own field setter.
 */
package app.ads;

import app.net.BackendClient;
import proto.ProtoMessage;
import proto.RequestEnvelope;

public final class TransportSingleton extends BackendClient {
    public static TransportSingleton instance;

    public final MessageFieldSetter runtime = new MessageFieldSetter();

    public TransportSingleton() {
        super(EndpointConfig.adServerApi);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized TransportSingleton getInstance() {
        if (instance == null) {
            instance = new TransportSingleton();
        }
        return instance;
    }

    @Override
    public final RequestEnvelope.Builder createRequest(ProtoMessage data, String rawPayload) {
        // Options are created from the setter's times with a false flag, then combined with the
        // data and raw payload into the request.
        AdRequestBuilder handler = runtime;

        return handler.buildRequest(data, rawPayload, handler.options
                .create(handler.times, false));
    }
}
