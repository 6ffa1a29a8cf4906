/*
 * On API 28 and later, builds handlers whose messages are asynchronous and so are not held back by
 * looper synchronization barriers.
 */
package app.core;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;

/**
 * API 28 version: asynchronous {@link Handler}s.
 */
@TargetApi(28)
public final class DeviceInfoV28 extends DeviceInfoV26 {
  @Override
  public Handler createHandler(Looper looper) {
    return Handler.createAsync(looper);
  }
}
