package app.ads;

import java.util.ArrayList;

import messages.EventData;
import proto.EventInfo;
import proto.EventMessage;
import proto.EventReport;
import proto.EventRequest;

/**
 * Stores the event into the event field of whichever of three message builders it is given.
 */
public final class MessageFieldSetter extends AdRequestBuilder {
    public MessageFieldSetter(ArrayList tag) { super(tag); }

    @Override public final void fillRequest(EventData.GeneratedMessageBuilder builder, EventInfo event) {
        if (builder instanceof EventMessage.Builder) {
            EventMessage.Builder newBuilder = (EventMessage.Builder) builder;
            // Prepares the builder for writing before its message is mutated directly.
            newBuilder.prepareWrite();
            EventMessage message = (EventMessage) newBuilder.message;
            EventMessage defaultInstance = EventMessage.DEFAULT_INSTANCE;
            message.event = event;
            // Bit 1 marks the event field as present; without it the assigned event would read as
            // unset.
            message.bitField0 |= 1;
        } else if (builder instanceof EventRequest.Builder) {
            EventRequest.Builder newBuilder = (EventRequest.Builder) builder;
            newBuilder.prepareWrite();
            EventRequest message = (EventRequest) newBuilder.message;
            EventRequest defaultInstance = EventRequest.DEFAULT_INSTANCE;
            message.event = event;
            message.bitField0 |= 1;
        } else if (builder instanceof EventReport.Builder) {

            EventReport.Builder newBuilder = (EventReport.Builder) builder;
            newBuilder.prepareWrite();
            EventReport message = (EventReport) newBuilder.message;
            EventReport defaultInstance = EventReport.DEFAULT_INSTANCE;
            message.event = event;
            message.bitField0 |= 1;
        } else
            throw new IllegalArgumentException("Unknown builder type.");
    }

    public MessageFieldSetter() {}
}
