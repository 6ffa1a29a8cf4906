package app.core;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;

/**
 * Factory that creates asynchronous {@link Handler}s (Android 9 and above).
 */
@TargetApi(28)
public final class AsyncHandlerFactory extends DeviceInfoV26 {
  @Override
  public Handler createHandler(Looper looper) {
    // Messages from this handler are asynchronous, so sync barriers do not hold them back.
    return Handler.createAsync(looper);
  }
}
