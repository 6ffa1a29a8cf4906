/*
 * Supplies an instance id read from the SDK preferences, creating a random one when none is stored
 * and saving it in the background.
 */
package app.core;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * Instance id provider.
 */
@SuppressWarnings("unused")
public final class InstanceIdProvider {
  public static final LazyValue<String> instanceIdSupplier = new LazyValue<String>(new Supplier<String>() {
    @Override
    public String get() {
      BinaryPrefs prefs = AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.sdkPrefs);
      String id = prefs.getString("prefixed_instance_id_key", null);
      if (id == null) {
        byte[] data = new byte[9];
        new SecureRandom().nextBytes(data);
        // Nine random bytes give exactly 12 Base64 characters with no padding, so each new id is
        // "2:" followed by 12 URL-safe characters; it is returned before the background save
        // finishes.
        id = "2:" + Base64.encodeToString(data, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        // Save the new id asynchronously
        AsyncTask.execute(new InstanceIdSaver(id));
      }
      return id;
    }
  });
}
