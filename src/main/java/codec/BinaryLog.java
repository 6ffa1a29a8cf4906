package codec;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

/**
 * Binary encoding of values: longs as base-128 varints; byte records, and strings as their UTF-8
 * bytes, as a varint length followed by the bytes.
 */
public final class BinaryLog {
    public static final Logger logger = Logger.getLogger(BinaryLog.class.getName());

    /**
     * Buffers encoded bytes and writes them to the stream when the buffer is full or on
     * flushBuffer.
     */
    public static final class BinaryWriter {
        public final OutputStream out;
        public final byte[] buffer;
        public int position;

        public BinaryWriter(OutputStream out, int bufferSize) {
            this.out = out;
            this.buffer = new byte[bufferSize];
        }

        public void writeLong(long value) throws IOException {
            // Seven bits per byte, low bits first, high bit set while more bytes follow: 300
            // becomes 0xAC 0x02.
            while ((value & ~0x7FL) != 0) {
                writeByte((byte) ((value & 0x7F) | 0x80));
                // Unsigned shift, so a negative value ends after ten bytes instead of looping.
                value >>>= 7;
            }
            writeByte((byte) value);
        }

        public void writeString(String value) throws IOException {
            // The length prefix counts UTF-8 bytes, not chars: "é" writes 2, then two bytes.
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            writeBytes(bytes, bytes.length);
        }

        public void writeBytes(byte[] data, int length) throws IOException {
            writeLong(length);
            for (int i = 0; i < length; i++) {
                writeByte(data[i]);
            }
        }

        public void writeByte(byte b) throws IOException {
            // Flushes only when full, so bytes stay buffered until flushBuffer is called.
            if (position == buffer.length) {
                flushBuffer();
            }
            buffer[position++] = b;
        }

        public void flushBuffer() throws IOException {
            // Writes the buffered bytes but doesn't flush the underlying stream.
            out.write(buffer, 0, position);
            position = 0;
        }
    }
}
