package app.ads;

import backend.BackendFactory;
import events.EventData;
import response.ResponseFactory;

/**
 * Lazily created process-wide backend; getInstance is synchronized so two threads cannot build two
 * instances.
 */
public final class TransportSingleton extends BackendFactory {
    public static TransportSingleton instance;

    public final MessageFieldSetter runtime = new MessageFieldSetter();

    public TransportSingleton() {
        super(ApiConfig.DEFAULT_BACKEND_NAME);
    }

    public static synchronized TransportSingleton getInstance() {
        if (instance == null) {
            instance = new TransportSingleton();
        }
        return instance;
    }

    @Override
    public final ResponseFactory.Result createTask(EventData data, String rawPayload) {
        // Options are built fresh on every task with the current times and false.
        AdRequestBuilder handler = runtime;

        return handler.buildRequest(data, rawPayload, handler.options
                .build(handler.times, false));
    }
}
