package app.net;

import java.io.IOException;

import app.crash.LogConfig;
import backend.BackendSender;
import proto.ProtoMessage;
import proto.RequestEnvelope;
import remote.ProtoException;
import serial.ChecksumStamper;

/**
 * Sends a message to an ad server endpoint: the subclass wraps it in a request envelope, which is
 * posted to the endpoint with the action appended; the answer's bytes are returned.
 */
public abstract class BackendClient {
    public final LogConfig config;
    public final ChecksumStamper checksumStamper = new ChecksumStamper();

    public BackendClient(LogConfig config) {
        this.config = config;
    }

    public abstract RequestEnvelope.Builder createRequest(ProtoMessage data, String action);

    public final byte[] send(ProtoMessage message, String action) throws IOException, ProtoException {
        RequestEnvelope.Builder request = createRequest(message, action);
        // prepare gets the builder before build, so whatever it sets ends up in the envelope that
        // is sent.
        checksumStamper.prepare(request);
        // Every send builds a fresh LogConfig that carries this call's action as extra.
        LogConfig.LogConfigBuilder endpoint = config.toBuilder();
        endpoint.extra = action;
        return new BackendSender(new LogConfig(endpoint)).send(request.build(), null);
    }
}
