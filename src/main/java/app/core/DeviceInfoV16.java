/*
 * Creates handlers through Handler's hidden (Looper, Callback, boolean) constructor with the async
 * flag set to true, and sets view backgrounds with the API 16 setBackground call.
 */
package app.core;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DeviceInfoV16 extends DeviceInfoV14 {
  @Override
  public Handler createHandler(final Looper looper) {
    try {
      final Constructor<Handler> declaredConstructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class,
          boolean.class);
      return declaredConstructor.newInstance(looper, null, true);
    } catch (final NoSuchMethodException ignored) {
    } catch (final InstantiationException ignored) {
    } catch (final IllegalAccessException ignored) {
    } catch (final InvocationTargetException e) {
      // An exception thrown inside the constructor is rethrown as itself when unchecked, otherwise
      // wrapped in a RuntimeException.
      final Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      if (cause instanceof Error) {
        throw (Error) cause;
      }
      throw new RuntimeException(cause);
    }
    // Reached when the constructor can't be found, created or accessed; falls back to a plain
    // handler.
    return super.createHandler(looper);
  }

  @Override
  public void setViewBackground(final View view, final Drawable background) {
    view.setBackground(background);
  }
}
