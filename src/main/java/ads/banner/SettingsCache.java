/*
 * Loads and caches, per key, the banner settings and the view provider that SCMView needs.
 * readMeta looks in the default shared preferences, then in the application metadata, then in the
 * metadata fallback key. Both values are parsed as JSON. A failure stores default settings or an
 * EmptyProvider, so lookups after load always find an entry. One lastLoad time is shared by every
 * key.
 */
package ads.banner;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.activity.ServerSettings;

import app.core.Logger;
import app.core.PackageInfoProvider;

import display.DisplayUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsCache {
  public static final SettingsCache shared = new SettingsCache();
  public final HashMap<String, Settings> settingsMap = new HashMap<String, Settings>();
  public final HashMap<String, ViewProvider> providers = new HashMap<String, ViewProvider>();
  public long lastLoad;

  public static String readMeta(Context context, String key, String fallback) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String config = prefs.getString(key, null);
    if (config == null) {
      PackageManager packageManager = PackageInfoProvider.getPackageManager();
      try {
        ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        config = info.metaData.getString(key);
        // A suffixed key such as "scmset_top" falls back to "scmset"; a key equal to the fallback
        // is not read twice.
        if (config == null && !key.equals(fallback) && key.startsWith(fallback)) {
          config = info.metaData.getString(fallback);
        }
      } catch (Exception e) {
      }
    }
    return config;
  }

  public static int readInt(String key, JSONObject jsonObject) throws JSONException {
    // An absent key gives 0, which callers treat as unset; a present value is in dp and is
    // converted to pixels.
    return jsonObject.has(key) ? DisplayUtils.dipToPx(jsonObject.getInt(key)) : 0;
  }

  void load(Context context, String configKey, String settingsKey) {
    long time = System.currentTimeMillis();
    // Reload if any non-cached items are missing or expired
    if (!providers.containsKey(configKey) || !settingsMap.containsKey(settingsKey) || time > lastLoad + (10 * 60 * 1000) || ServerSettings.settingsChangedTime > lastLoad) {
      // Load cached settings
      try {
        String sect = readMeta(context, settingsKey, "scmset");
        JSONObject obj = new JSONObject(sect);
        // refresh is required and given in seconds, so 30 gives 30000 ms; if it is missing, the
        // whole Settings object falls back to the defaults.
        long refresh = obj.getInt("refresh") * 1000L;
        int width = readInt("width", obj);
        int height = readInt("height", obj);
        int marginTop = readInt("marginTop", obj);
        int marginBottom = readInt("marginBottom", obj);
        settingsMap.put(settingsKey, new Settings(width, height, marginTop, refresh, marginBottom));
      } catch (Exception e) {
        Logger.logWarning("scmview settings", e);
        // The defaults have no size or margins and a refresh after 10 hours, which is 36,000,000
        // ms.
        settingsMap.put(settingsKey, new Settings(0, 0, 0, 10 * 60 * 60 * 1000, 0));
      }
      // Load cached provider
      try {
        String config = readMeta(context, configKey, "scmpconf");
        JSONObject jsonObject = new JSONObject(config);
        jsonObject.toString();
        ViewProvider viewProvider = ProviderFactory.create(context, jsonObject);
        providers.put(configKey, viewProvider);
      } catch (Exception e) {
        Logger.logWarning("scmview provider config", e);
        providers.put(configKey, new ProviderFactory.EmptyProvider(context));
      }
      lastLoad = time;
    }
  }

  public static final class Settings {
    public final long refreshMillis;
    public final int width;
    public final int height;
    public final int marginTop;
    public final int marginBottom;

    /**
     * The argument order puts refreshMillis between marginTop and marginBottom.
     */
    public Settings(int width, int height, int marginTop, long refreshMillis, int marginBottom) {
      this.refreshMillis = refreshMillis;
      this.width = width;
      this.height = height;
      this.marginTop = marginTop;
      this.marginBottom = marginBottom;
    }
  }
}
