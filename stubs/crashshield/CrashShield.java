package crashshield;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the Facebook SDK's crash guard (outside code that can't be had here).
 * Keeps the SDK's optional work, such as event logging, from crashing the app: an object that
 * threw is listed and skipped from then on.
 */
public final class CrashShield {
  public static final Set<Object> crashingObjects =
      Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

  public static void handleThrowable(Object object, Throwable e) {
    crashingObjects.add(object);
    Log.w("CrashShield", "Disabled " + object.getClass().getName(), e);
  }
}
