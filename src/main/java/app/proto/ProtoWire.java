package app.proto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Protocol buffer wire format (varint, fixed32 and length-delimited fields) for the warp messages. */
public final class ProtoWire {
    public static final int VARINT = 0;
    public static final int FIXED32 = 5;
    public static final int LENGTH = 2;

    /** Next varint, or -1 at the end of the stream when eofAllowed. */
    public static long readVarint(InputStream in, boolean eofAllowed) throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            int b = in.read();
            if (b < 0) {
                if (eofAllowed && shift == 0) {
                    return -1;
                }
                throw new IOException("Truncated message");
            }
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("Malformed varint");
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        int length = (int) readVarint(in, false);
        byte[] bytes = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(bytes, read, length - read);
            if (n < 0) {
                throw new IOException("Truncated message");
            }
            read += n;
        }
        return bytes;
    }

    public static int readFixed32(InputStream in) throws IOException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("Truncated message");
            }
            value |= b << (8 * i);
        }
        return value;
    }

    public static void skip(InputStream in, int wireType) throws IOException {
        switch (wireType) {
            case VARINT: readVarint(in, false); break;
            case 1: for (int i = 0; i < 8; i++) in.read(); break;
            case LENGTH: readBytes(in); break;
            case FIXED32: readFixed32(in); break;
            default: throw new IOException("Unknown wire type " + wireType);
        }
    }

    public static void writeVarint(OutputStream out, long value) throws IOException {
        while ((value & ~0x7fL) != 0) {
            out.write((int) ((value & 0x7f) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    public static void writeInt(OutputStream out, int field, int value) throws IOException {
        writeVarint(out, field << 3 | VARINT);
        writeVarint(out, value);
    }

    public static void writeFloat(OutputStream out, int field, float value) throws IOException {
        writeVarint(out, field << 3 | FIXED32);
        int bits = Float.floatToIntBits(value);
        for (int i = 0; i < 4; i++) {
            out.write(bits >>> (8 * i) & 0xff);
        }
    }

    public static void writeBytes(OutputStream out, int field, byte[] bytes) throws IOException {
        writeVarint(out, field << 3 | LENGTH);
        writeVarint(out, bytes.length);
        out.write(bytes);
    }

    public interface Message {
        void writeTo(OutputStream out) throws IOException;
    }

    public static byte[] toByteArray(Message message) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        message.writeTo(out);
        return out.toByteArray();
    }
}
