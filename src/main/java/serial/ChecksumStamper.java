package serial;

import java.util.zip.CRC32;

import proto.RequestEnvelope;

/** Readies a request envelope for sending: stamps the checksum of its type and payload. */
public final class ChecksumStamper {
    public final void prepare(RequestEnvelope.Builder request) {
        CRC32 crc = new CRC32();
        // CRC32 over the type's UTF-8 bytes, then the payload, so both must be final before
        // prepare.
        crc.update(request.instance.type_.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        crc.update(request.instance.payload_.bytes);
        long checksum = crc.getValue();
        request.copyOnWrite();
        RequestEnvelope envelope = request.instance;
        // The bit makes writeTo emit the checksum as field 1.
        envelope.bitField0_ |= 1;
        envelope.checksum_ = checksum;
    }
}
