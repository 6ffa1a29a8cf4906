/*
 * Implements fillRequest by storing a RequestInfo in the info field of whichever of four message
 * builders it receives, and sets that message's presence bit for the field. Any other builder type
 * raises IllegalArgumentException.
 */
package app.ads;

import java.util.ArrayList;

import app.proto.AdRequest;

import proto.Event;
import proto.ImpressionProto;
import proto.ProtoMessage;
import proto.RequestInfo;
import proto.UrlParams;

/**
 * Stores the request info into the info field of whichever of four message builders it is given.
 */
public final class MessageFieldSetter extends AdRequestBuilder {
    public MessageFieldSetter(ArrayList tag) { super(tag); }

    @Override public final void fillRequest(ProtoMessage.Builder builder, RequestInfo event) {
        if (builder instanceof UrlParams.Builder) {
            UrlParams.Builder newBuilder = (UrlParams.Builder) builder;
            // Each branch calls copyOnWrite before writing to instance.
            newBuilder.copyOnWrite();
            UrlParams message = newBuilder.instance;
            message.info = event;
            // Bit 1 marks the info field as present; without it the assigned info would read as
            // unset.
            message.bitField |= 1;
        } else if (builder instanceof ImpressionProto.Builder) {
            ImpressionProto.Builder newBuilder = (ImpressionProto.Builder) builder;
            newBuilder.copyOnWrite();
            ImpressionProto message = newBuilder.instance;
            message.info = event;
            // ImpressionProto and Event use the same bit 1 presence flag as UrlParams.
            message.bitField0_ |= 1;
        } else if (builder instanceof Event.Builder) {

            Event.Builder newBuilder = (Event.Builder) builder;
            newBuilder.copyOnWrite();
            Event message = newBuilder.instance;
            message.info = event;
            message.bitField |= 1;
        } else if (builder instanceof AdRequest.Builder) {
            AdRequest.Builder newBuilder = (AdRequest.Builder) builder;
            newBuilder.copyOnWrite();
            AdRequest message = newBuilder.instance;
            message.info = event;
            // In AdRequest the presence bit for info is 8 rather than 1.
            message.bitField0 |= 8;
        } else
            throw new IllegalArgumentException("Unknown builder type.");
    }

    /**
     * This constructor skips super(tag), so the superclass is set up by its own no-argument
     * constructor.
     */
    public MessageFieldSetter() {}
}
