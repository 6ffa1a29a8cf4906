package proto;

import java.io.IOException;
import java.io.OutputStream;

public final class BinaryLog {
  /** Writes records as a varint length followed by the bytes, through a buffer. */
  public static final class BinaryWriter {
    public final OutputStream out;
    public final byte[] buffer;
    public int position;

    public BinaryWriter(OutputStream out, int bufferSize) {
      this.out = out;
      this.buffer = new byte[bufferSize];
    }

    public void writeBytes(byte[] data, int length) throws IOException {
      int value = length;
      while ((value & ~0x7F) != 0) {
        writeByte((value & 0x7F) | 0x80);
        value >>>= 7;
      }
      writeByte(value);
      for (int i = 0; i < length; i++) {
        writeByte(data[i]);
      }
    }

    public void writeByte(int b) throws IOException {
      if (position == buffer.length) {
        flushBuffer();
      }
      buffer[position++] = (byte) b;
    }

    public void flushBuffer() throws IOException {
      out.write(buffer, 0, position);
      position = 0;
    }
  }
}
