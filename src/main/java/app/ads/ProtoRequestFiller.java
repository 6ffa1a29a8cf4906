/*
 * Wraps the RequestInfo in a new RequestMetadata message and sets it on the builder's message;
 * builders of any other type pass through unchanged.
 */
package app.ads;

import model.MediationBatch;
import model.MediationRequest;
import model.RequestMetadata;
import proto.ProtoMessage;
import proto.RequestInfo;

/**
 * Sets the request info on mediation config requests and mediation event batches.
 */
public final class ProtoRequestFiller extends AdRequestBuilder {

    public ProtoRequestFiller() {
        super(null);
    }

    @Override
    public void fillRequest(ProtoMessage.Builder requestBuilder, RequestInfo nextRequest) {
        if (requestBuilder instanceof MediationRequest.Builder) {
            ProtoMessage.Builder metadataBuilder = RequestMetadata.newBuilder();
            // copyOnWrite gives the builder its own mutable instance before its fields are written
            // directly.
            metadataBuilder.copyOnWrite();
            RequestMetadata metadata = (RequestMetadata) metadataBuilder.instance;
            metadata.info = nextRequest;
            // Bit 1 in bitField0 marks info as set; the same is done for metadata on the outer
            // message below.
            metadata.bitField0 |= 1;
            requestBuilder.copyOnWrite();
            MediationRequest request = (MediationRequest) requestBuilder.instance;
            request.metadata = (RequestMetadata) metadataBuilder.build();
            request.bitField0 |= 1;
        } else if (requestBuilder instanceof MediationBatch.Builder) {
            ProtoMessage.Builder metadataBuilder = RequestMetadata.newBuilder();
            metadataBuilder.copyOnWrite();
            RequestMetadata metadata = (RequestMetadata) metadataBuilder.instance;
            metadata.info = nextRequest;
            metadata.bitField0 |= 1;
            requestBuilder.copyOnWrite();
            MediationBatch batch = (MediationBatch) requestBuilder.instance;
            batch.metadata = (RequestMetadata) metadataBuilder.build();
            batch.bitField0 |= 1;
        }
    }
}
