/*
 * Keeps mediation configs per unit type and ad id, both in memory and in the "ab_mediation_cfg"
 * preferences, each with an absolute expiry time. The constructor loads the stored entries that
 * are still fresh. fetchConfig answers from a fresh map entry at once and otherwise starts a
 * ConfigFetchTask, which writes the new config back through configs and prefs. isFresh decides
 * freshness both when loading and when saving.
 */
package ab.mediation.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.ads.BannerProvider;
import app.ads.WorkScheduler;

import model.AdConfig;
import model.SdkEnums;

import proto.ProtoMessage;

import app.adapi.OpenMode;
import app.core.AppContext;
import app.core.ResultCallback;

import model.AdSource;
import model.MediationResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Cache for mediation information
 */
public final class MediationConfigCache {

  public final static long dayMillis = TimeUnit.DAYS.toMillis(1);
  public final static long thirtySecondsMillis = TimeUnit.SECONDS.toMillis(30);

  /**
   * Created lazily by ConfigLoadTask and then shared.
   */
  public static MediationConfigCache instance;
  public final BannerProvider client = BannerProvider.getInstance();
  public final SharedPreferences prefs;
  public final HashMap<String, CachedConfig> configs;

  public MediationConfigCache() {
    HashMap<String, CachedConfig> configs = new HashMap<>();
    prefs = AppContext.getAppContext().getSharedPreferences("ab_mediation_cfg", Context.MODE_PRIVATE);
    for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
      try {
        // Stored values read "<expiry>_<base64 config>". A non-string value, a bad number or a bad
        // config throws, and that entry is skipped.
        String prefValue = (String) entry.getValue();
        // Split into the expiry timestamp and the base64 config
        String[] split = prefValue.split("_", 2);
        long expiryTimestamp = Long.parseLong(split[0]);
        if (isFresh(expiryTimestamp)) {
          MediationResponse config =
                  ProtoMessage.parseFrom(MediationResponse.DEFAULT_INSTANCE, Base64.decode(split[1], 0));
          configs.put(entry.getKey(), new CachedConfig(config, expiryTimestamp));
        }
      } catch (Exception e) {
        // Entries that cannot be parsed are skipped.
      }
    }
    this.configs = configs;
  }

  /**
   * An entry is fresh only if it has not expired and its expiry is less than the policy limit
   * ahead. Example under the short policy: 20 s left is fresh but 5 min left is not, so entries
   * saved under the day policy are dropped once the short policy applies.
   */
  public static boolean isFresh(long expiryTs) {
    long now = System.currentTimeMillis();
    return now < expiryTs &&
            expiryTs - now < (WorkScheduler.policy.isShortTtl() ? thirtySecondsMillis : dayMillis);
  }

  public static void logConfig(String message, MediationResponse config) {
    if (config != null) {
      for (int i = 0; i < config.sources.size(); i++) {
        AdSource source = config.sources.get(i);
        int adType = source.getAdType();
        SdkEnums.describe(adType);
        config.weights.get(i);
      }
    }
  }

  public static final class CachedConfig {
    public final MediationResponse config;
    public final long expiryMillis;

    public CachedConfig(MediationResponse config, long expiryMillis) {
      this.config = config;
      this.expiryMillis = expiryMillis;
    }
  }

  public void fetchConfig(OpenMode adId, int unitType,
                          final ResultCallback callback) {
    // A null request from buildRequest answers the callback with null at once, without any fetch.
    final AdConfig request = MediationAdapters.buildRequest(adId, unitType);
    if (request == null) {
      callback.onResult(null);
      return;
    }
    // Cache key is the unit type prefix followed by the ad id.
    final String cacheKey = SdkEnums.getKeyPrefix(unitType) + "/" + adId.id;
    CachedConfig entry = configs.get(cacheKey);
    if (entry != null && isFresh(entry.expiryMillis)) {
      MediationResponse config = entry.config;
      logConfig("Returning existing mediation config", config);
      callback.onResult(config);
      return;
    }
    // The stale or null entry is handed over so that its mediation id goes out with the new
    // request.
    new ConfigFetchTask(this, request, entry, cacheKey, callback).execute(new Void[0]);
  }
}
