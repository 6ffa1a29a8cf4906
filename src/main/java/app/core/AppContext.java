/*
 * Holds the process-wide application context and offers two I/O helpers: one closes a resource
 * quietly, the other reads a whole stream into memory.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * Context holder and utilities.
 */
@SuppressWarnings("unused")
public final class AppContext {
  @SuppressWarnings("unused")
  public static final int DEFAULT_FLAG = 0;

  /**
   * Application context.
   */
  @SuppressLint("StaticFieldLeak")
  public static volatile Context appContext;

  /**
   * Reads the volatile field once into a local, so the null check and the returned value see the
   * same reference; before the field is set it throws IllegalStateException.
   */
  public static Context getAppContext() {
    final Context context = AppContext.appContext;
    if (context == null) {
      throw new IllegalStateException("AppContext.get() called before init()");
    }
    return context;
  }

  /**
   * Null is ignored and an IOException from close is swallowed; other exceptions still propagate.
   */
  public static void closeQuietly(Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (IOException e) {
        // Ignore.
        e.toString();
      }
    }
  }

  /**
   * Reads the whole stream into a byte array.
   */
  public static byte[] readStream(FilterInputStream stream) throws IOException {
    ByteArrayOutputStream outputStream = null;
    try {
      outputStream = new ByteArrayOutputStream();
      // 1024 << 3 is 8192, so data is copied in chunks of up to 8 KiB; only the output buffer is
      // closed here, and the input stream is left to the caller.
      final byte[] buffer = new byte[1024 << 3];
      int n;
      while ((n = stream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, n);
      }
      return outputStream.toByteArray();
    } finally {
      closeQuietly(outputStream);
    }
  }
}
