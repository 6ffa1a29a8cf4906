/*
 * Decodes the varint longs and the length-prefixed byte and UTF-8 string records that
 * BinaryLog.BinaryWriter writes, reading bytes straight from the stream with no buffer of its own.
 * readString rests on readBytes, which reads its length with readLong, which reads byte by byte
 * through readByte, so an end of stream in the middle of any value becomes an
 * InvalidProtoException.
 */
package codec;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads values written by {@link BinaryLog.BinaryWriter}.
 */
public final class BinaryReader {
    public final InputStream in;

    public BinaryReader(InputStream in) {
        this.in = in;
    }

    public long readLong() throws IOException {
        long result = 0;
        // Takes at most ten bytes, 7 bits each from the lowest up; for example 0xAC 0x02 gives
        // 0x2C | (2 << 7) = 300.
        for (int shift = 0; shift < 64; shift += 7) {
            int b = readByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new InvalidProtoException("Malformed varint.");
    }

    public String readString() throws IOException {
        return new String(readBytes(), StandardCharsets.UTF_8);
    }

    public byte[] readBytes() throws IOException {
        long length = readLong();
        // A varint with its top bit set decodes as a negative long, so both ends are checked
        // before the int cast.
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new InvalidProtoException("Negative or too large length.");
        }
        byte[] bytes = new byte[(int) length];
        int read = 0;
        // InputStream.read may return fewer bytes than asked for, so it loops until the array is
        // full.
        while (read < bytes.length) {
            int n = in.read(bytes, read, bytes.length - read);
            if (n < 0) {
                throw new InvalidProtoException("Truncated data.");
            }
            read += n;
        }
        return bytes;
    }

    public int readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new InvalidProtoException("Truncated data.");
        }
        return b;
    }
}
