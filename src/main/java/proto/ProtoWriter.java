/*
 * Encodes fields straight onto the stream, each as a tag varint (field number times 8 plus wire
 * type) followed by the value, in the layout ProtoReader reads.
 */
package proto;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Writes fields in the protobuf wire format. */
public final class ProtoWriter {
  public final OutputStream out;

  public ProtoWriter(OutputStream out) {
    this.out = out;
  }

  public void writeVarint(long value) throws IOException {
    // Each pass writes the low 7 bits with the continuation bit set; the unsigned shift lets a
    // negative value end after ten bytes.
    while ((value & ~0x7FL) != 0) {
      out.write((int) ((value & 0x7F) | 0x80));
      value >>>= 7;
    }
    out.write((int) value);
  }

  public void writeTag(int field, int wireType) throws IOException {
    writeVarint((field << 3) | wireType);
  }

  public void writeInt64(int field, long value) throws IOException {
    writeTag(field, 0);
    writeVarint(value);
  }

  public void writeDouble(int field, double value) throws IOException {
    writeTag(field, 1);
    long bits = Double.doubleToLongBits(value);
    for (int i = 0; i < 8; i++) {
      // Least significant byte first, the order readDouble expects.
      out.write((int) (bits >>> (8 * i)) & 0xFF);
    }
  }

  public void writeFloat(int field, float value) throws IOException {
    writeTag(field, 5);
    int bits = Float.floatToIntBits(value);
    for (int i = 0; i < 4; i++) {
      out.write((bits >>> (8 * i)) & 0xFF);
    }
  }

  public void writeBool(int field, boolean value) throws IOException {
    writeInt64(field, value ? 1 : 0);
  }

  public void writeBytes(int field, byte[] value) throws IOException {
    writeTag(field, 2);
    // The prefix is the UTF-8 byte count, not the character count.
    writeVarint(value.length);
    out.write(value);
  }

  public void writeString(int field, String value) throws IOException {
    writeBytes(field, value.getBytes(StandardCharsets.UTF_8));
  }

  public void writeMessage(int field, ProtoMessage<?> value) throws IOException {
    // The nested message is encoded in full first so that its length is known for the prefix.
    writeBytes(field, value.toByteArray());
  }
}
