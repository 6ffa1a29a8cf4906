package app.ads;

import app.messages.AdRequest;
import app.messages.MediationBatch;
import app.messages.RequestMetadata;
import app.proto.RequestInfo;

/**
 * Sets the request info on ad and mediation request builders.
 */
public final class ProtoRequestFiller extends RequestFiller {

    public ProtoRequestFiller() {
        super(null);
    }

    /**
     * Wraps nextRequest in a RequestMetadata and attaches it to an ad request or a mediation
     * batch. Builders of any other type are left unchanged.
     */
    @Override
    public void fillRequest(h8.l_2.a_2 requestBuilder, RequestInfo nextRequest) {
        if (requestBuilder instanceof AdRequest.Builder) {
            h8.l_2.a_2 metadataBuilder = RequestMetadata.newBuilder();
            metadataBuilder.j();
            RequestMetadata metadata = (RequestMetadata) metadataBuilder.f;
            metadata.info = nextRequest;
            // Sets the presence bit so the info field counts as set.
            metadata.bitField0 |= 1;
            requestBuilder.j();
            AdRequest request = (AdRequest) requestBuilder.f;
            AdRequest defaultInstance = AdRequest.DEFAULT_INSTANCE;
            request.metadata = (RequestMetadata) metadataBuilder.h();
            // The presence bit for metadata must be set along with the field.
            request.bitField0 |= 1;
        } else if (requestBuilder instanceof MediationBatch.Builder) {
            h8.l_2.a_2 metadataBuilder = RequestMetadata.newBuilder();
            metadataBuilder.j();
            RequestMetadata metadata = (RequestMetadata) metadataBuilder.f;
            metadata.info = nextRequest;
            metadata.bitField0 |= 1;
            requestBuilder.j();
            MediationBatch batch = (MediationBatch) requestBuilder.f;
            MediationBatch defaultInstance = MediationBatch.DEFAULT_INSTANCE;
            batch.metadata = (RequestMetadata) metadataBuilder.h();
            batch.bitField0 |= 1;
        }
    }
}
