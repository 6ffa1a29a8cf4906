/*
 * Builds a request envelope from an event message. The message is turned into a builder, and the
 * subclass's fillRequest adds fields to it from the given request info. The result is serialized
 * into the envelope's payload, and the envelope's type string is set. Both constructors create a
 * request-info factory with one collection flag switched on; the list of times may be null.
 */
package app.ads;

import java.util.ArrayList;
import java.util.List;

import proto.ByteData;
import proto.ProtoMessage;
import proto.RequestEnvelope;
import proto.RequestInfo;

/**
 * Wraps subclass-filled event data in a RequestEnvelope; times may be null when the no-argument
 * constructor is used.
 */
public abstract class AdRequestBuilder {
    public final List<Long> times;
    public final RequestInfoFactory options;

    public abstract void fillRequest(ProtoMessage.Builder eventData, RequestInfo params);

    public AdRequestBuilder() {
        this(null);
    }

    public AdRequestBuilder(ArrayList list) {
        times = list;
        options = new RequestInfoFactory();
        options.collectGoogleAid = true;
    }

    public final RequestEnvelope.Builder buildRequest(ProtoMessage eventData, String type, RequestInfo requestparams) {
        ProtoMessage.Builder eventDataBuilder = eventData.toBuilder();
        // fillRequest runs before the builder is serialized, so any fields it sets end up in the
        // payload bytes.
        fillRequest(eventDataBuilder, requestparams);
        RequestEnvelope.Builder request = RequestEnvelope.newBuilder();
        byte[] bytes = eventDataBuilder.build().toByteArray();
        ByteData payload = new ByteData(bytes);
        // Each direct write to request.instance comes after copyOnWrite, and each field's presence
        // bit is set with it: 4 for the payload, 2 for the type.
        request.copyOnWrite();
        RequestEnvelope result = request.instance;
        result.bitField0_ |= 4;
        result.payload_ = payload;
        request.copyOnWrite();
        result = request.instance;
        result.bitField0_ |= 2;
        result.type_ = type;
        return request;
    }
}
