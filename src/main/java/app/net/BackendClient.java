package app.net;

import java.io.IOException;

import app.crash.LogConfig;
import backend.BackendFactory;
import proto.ProtoMessage;
import proto.Result;
import remote.ProtoException;
import serial.Serializer;

/**
 * Sends a message to an ad server endpoint: the subclass wraps it in a request envelope, which is
 * posted to the endpoint with the action appended; the answer's bytes are returned.
 */
public abstract class BackendClient {
    public final LogConfig config;
    public final Serializer serializer = new Serializer();

    public BackendClient(LogConfig config) {
        this.config = config;
    }

    public abstract Result.Builder createRequest(ProtoMessage data, String action);

    public final byte[] send(ProtoMessage message, String action) throws IOException, ProtoException {
        Result.Builder request = createRequest(message, action);
        serializer.prepare(request);
        LogConfig.LogConfigBuilder endpoint = config.toBuilder();
        endpoint.extra = action;
        return new BackendFactory(new LogConfig(endpoint)).send(request.build(), null);
    }
}
