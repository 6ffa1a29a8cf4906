/*
 * Keeps an in-memory list of events that were dropped before sending, each with its reason and
 * message, and defines the default encoding as an EncodingInfo built from "proto".
 */
package app.store;

import app.encoding.EncodingInfo;
import app.reporting.DroppedEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored events; those that are dropped before sending are recorded here.
 */
public final class EventStore {
    public static final EncodingInfo DEFAULT_ENCODING = new EncodingInfo("proto");

    public final List<DroppedEvent> dropped = new ArrayList<DroppedEvent>();

    /**
     * Synchronized on the store, so concurrent recordings each append one entry.
     */
    public synchronized void recordDropped(int id, DroppedEvent.Reason reason, String message) {
        dropped.add(new DroppedEvent(id, reason, message));
    }

    public interface Function {
        Object apply(Object input);
    }
}
