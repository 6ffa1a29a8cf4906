package app.ads;

import java.util.ArrayList;
import java.util.List;

import proto.ByteData;
import proto.ProtoMessage;
import proto.RequestInfo;
import proto.Result;

/**
 * Wraps subclass-filled event data in a Result request; times may be null when the no-argument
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

    /**
     * The payload is the serialized builder copy, so eventData itself is not modified. copyOnWrite
     * must precede each field write so the builder's instance can be mutated; bit 4 marks the
     * payload and bit 2 the type as set.
     */
    public final Result.Builder buildRequest(ProtoMessage eventData, String type, RequestInfo requestparams) {
        ProtoMessage.Builder eventDataBuilder = eventData.toBuilder();
        fillRequest(eventDataBuilder, requestparams);
        Result.Builder request = Result.newBuilder();
        byte[] bytes = eventDataBuilder.build().toByteArray();
        ByteData payload = new ByteData(bytes);
        request.copyOnWrite();
        Result result = request.instance;
        result.bitField0_ |= 4;
        result.payload_ = payload;
        request.copyOnWrite();
        result = request.instance;
        result.bitField0_ |= 2;
        result.type_ = type;
        return request;
    }
}
