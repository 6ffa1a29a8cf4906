package proto;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Reads the length-prefixed records that BinaryLog.BinaryWriter writes. */
public final class BinaryReader {
  public final InputStream in;

  public BinaryReader(InputStream in) {
    this.in = in;
  }

  public byte[] readBytes() throws IOException {
    int length = 0;
    for (int shift = 0; ; shift += 7) {
      int b = in.read();
      if (b < 0) {
        throw new EOFException();
      }
      if (shift >= 32) {
        throw new IOException("Malformed length");
      }
      length |= (b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        break;
      }
    }
    byte[] data = new byte[length];
    int read = 0;
    while (read < length) {
      int n = in.read(data, read, length - read);
      if (n < 0) {
        throw new EOFException();
      }
      read += n;
    }
    return data;
  }
}
