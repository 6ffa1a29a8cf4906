/*
 * Walks a byte array with one cursor, position, which every read moves past what it consumed; the
 * stream constructor buffers the whole stream first. Tags and varints carry 7 bits per byte, fixed
 * 32- and 64-bit values are little-endian, and length-delimited fields start with a varint byte
 * count. A read that would pass the end throws IOException.
 */
package proto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Reads fields in the protobuf wire format. */
public final class ProtoReader {
  public final byte[] data;
  /**
   * Index of the next unread byte, starting at 0.
   */
  public int position;

  public ProtoReader(byte[] data) {
    this.data = data;
  }

  /** Reads the stream to its end; InputStream.readAllBytes needs API 33. */
  public ProtoReader(InputStream in) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    int n;
    while ((n = in.read(buffer)) != -1) {
      bytes.write(buffer, 0, n);
    }
    this.data = bytes.toByteArray();
  }

  /** Returns 0 at the end of the data. */
  public int readTag() throws IOException {
    if (position >= data.length) {
      return 0;
    }
    return (int) readVarint();
  }

  public long readVarint() throws IOException {
    long result = 0;
    // At most ten bytes are read, since the shift stops at 63; a longer run of continuation bits
    // throws.
    for (int shift = 0; shift < 64; shift += 7) {
      if (position >= data.length) {
        throw new IOException("Truncated message");
      }
      byte b = data[position++];
      // The low 7 bits go in at the current shift: bytes AC 02 give 44 + 2·128 = 300.
      result |= (long) (b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        return result;
      }
    }
    throw new IOException("Malformed varint");
  }

  public double readDouble() throws IOException {
    if (position + 8 > data.length) {
      throw new IOException("Truncated message");
    }
    long bits = 0;
    // Byte i lands at bit 8·i, so the first byte is the least significant.
    for (int i = 7; i >= 0; i--) {
      bits = (bits << 8) | (data[position + i] & 0xFF);
    }
    position += 8;
    return Double.longBitsToDouble(bits);
  }

  public float readFloat() throws IOException {
    if (position + 4 > data.length) {
      throw new IOException("Truncated message");
    }
    int bits = 0;
    for (int i = 3; i >= 0; i--) {
      bits = (bits << 8) | (data[position + i] & 0xFF);
    }
    position += 4;
    return Float.intBitsToFloat(bits);
  }

  public boolean readBool() throws IOException {
    return readVarint() != 0;
  }

  public byte[] readBytes() throws IOException {
    int length = (int) readVarint();
    // A varint whose int cast is negative is rejected, as is a length running past the end.
    if (length < 0 || position + length > data.length) {
      throw new IOException("Truncated message");
    }
    byte[] result = Arrays.copyOfRange(data, position, position + length);
    position += length;
    return result;
  }

  public String readString() throws IOException {
    return new String(readBytes(), StandardCharsets.UTF_8);
  }

  public <T extends ProtoMessage<T>> T readMessage(ProtoMessage<T> defaultInstance) throws IOException {
    return ProtoMessage.parseFrom(defaultInstance, readBytes());
  }

  public void skipField(int tag) throws IOException {
    // The low 3 bits are the wire type; groups and unknown types cannot be skipped.
    switch (tag & 7) {
      case 0:
        readVarint();
        break;
      case 1:
        position += 8;
        break;
      case 2:
        readBytes();
        break;
      case 5:
        position += 4;
        break;
      default:
        throw new IOException("Unsupported wire type " + (tag & 7));
    }
    // Fixed-width skips only move the cursor, so an overrun is caught here.
    if (position > data.length) {
      throw new IOException("Truncated message");
    }
  }
}
