package serial;

import java.util.zip.CRC32;

import proto.Result;

/** Readies a request envelope for sending: stamps the checksum of its type and payload. */
public final class Serializer {
    public final void prepare(Result.Builder request) {
        CRC32 crc = new CRC32();
        crc.update(request.instance.type_.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        crc.update(request.instance.payload_.bytes);
        long checksum = crc.getValue();
        request.copyOnWrite();
        Result result = request.instance;
        result.bitField0_ |= 1;
        result.checksum_ = checksum;
    }
}
