package app.ads;

import java.util.ArrayList;
import java.util.List;

import app.proto.RequestParams;
import app.protobuf.ByteString;
import app.protobuf.GeneratedMessageLite;
import app.rpc.Result;

/**
 * Wraps subclass-filled event data in a Result request; times may be null when the no-argument
 * constructor is used.
 */
public abstract class AdRequestBuilder {
    public final List<Long> times;
    public final RequestOptions options;

    public abstract void fillRequest(GeneratedMessageLite.Builder eventData, RequestParams params);

    public AdRequestBuilder() {
        this(null);
    }

    public AdRequestBuilder(ArrayList list) {
        times = list;
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.collectGoogleAid = true;
        options = requestOptions;
    }

    /**
     * The payload is the serialized builder copy, so eventData itself is not modified. copyOnWrite
     * must precede each field write so the builder's instance can be mutated; bit 4 marks the
     * payload and bit 2 the type as set.
     */
    public final Result.Builder buildRequest(GeneratedMessageLite eventData, String type, RequestParams requestparams) {
        GeneratedMessageLite.Builder eventDataBuilder = eventData.toBuilder();
        fillRequest(eventDataBuilder, requestparams);
        Result.Builder request = Result.newBuilder();
        byte[] bytes = eventDataBuilder.build().toByteArray();
        ByteString.LiteralByteString payload = ByteString.copyFrom(0, bytes, bytes.length);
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
