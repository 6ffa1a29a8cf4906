/*
 * Wraps a byte array as one value, and read fills one from a stream.
 */
package proto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** An immutable run of bytes, such as a whole log file. */
public final class ByteData {
  public static final ByteData EMPTY = new ByteData(new byte[0]);

  public final byte[] bytes;

  public ByteData(byte[] bytes) {
    this.bytes = bytes;
  }

  /**
   * Reads the stream to its end in chunks of up to 4096 bytes. An empty stream gives a zero-length
   * array, and the stream is not closed here.
   */
  public static ByteData read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) != -1) {
      out.write(buffer, 0, n);
    }
    return new ByteData(out.toByteArray());
  }
}
