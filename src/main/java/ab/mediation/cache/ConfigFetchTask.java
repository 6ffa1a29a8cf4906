/*
 * Fetches one mediation config from the server and stores it in the shared MediationConfigCache.
 * doInBackground builds a MediationRequest from the ad config, adding the previous mediation id
 * when an older cached entry exists, sends it under "conf" and parses the reply; an IOException, a
 * ProtoException or a null reply gives null. onPostExecute puts a parsed config into the in-memory
 * map, rewrites the preferences from that map, and then hands the result, null included, to the
 * callback.
 */
package ab.mediation.cache;

import android.content.SharedPreferences;
import android.util.Base64;

import app.ads.WorkScheduler;

import model.AdConfig;

import proto.ProtoMessage;

import app.core.AsyncTask;
import app.core.ResultCallback;

import model.MediationRequest;
import model.MediationResponse;

import remote.ProtoException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Task to fetch the mediation config from the web server
 */
public final class ConfigFetchTask extends AsyncTask {

  public final MediationConfigCache cache;
  public final AdConfig request;
  public final MediationConfigCache.CachedConfig existing;
  public final String cacheKey;
  public final ResultCallback callback;

  public ConfigFetchTask(MediationConfigCache cache, AdConfig request,
                         MediationConfigCache.CachedConfig currentEntry,
                         String cacheKey,
                         ResultCallback callback) {
    this.cache = cache;
    this.request = request;
    this.existing = currentEntry;
    this.cacheKey = cacheKey;
    this.callback = callback;
  }

  @Override
  public final MediationResponse doInBackground(Object[] ignored) {
    MediationResponse resp = null;
    try {
      MediationRequest.Builder medReqBuilder = MediationRequest.newBuilder();
      medReqBuilder.setAdConfig(request);
      // The entry handed over by fetchConfig is used here only to send its mediation id; it is
      // null when nothing was cached for the key.
      if (existing != null) {
        medReqBuilder.setMediationId(existing.config.mediationId);
      }
      MediationRequest medReq = medReqBuilder.build();
      byte[] data = cache.client.send(medReq, "conf");
      if (data != null) {
        resp = ProtoMessage.parseFrom(MediationResponse.DEFAULT_INSTANCE, data);
      }
    } catch (IOException | ProtoException e) {
      // A failed fetch yields no config.
    }
    return resp;
  }

  @Override
  public final void onPostExecute(Object result) {
    MediationResponse config = (MediationResponse) result;
    MediationConfigCache.logConfig("Fetched new mediation config from server", config);
    if (config != null) {
      MediationConfigCache configCache = cache;
      long ttl = WorkScheduler.policy.isShortTtl() ? MediationConfigCache.thirtySecondsMillis : MediationConfigCache.dayMillis;
      // The TTL is capped by both the policy limit and the server's ttlSeconds: with ttlSeconds
      // 600 the day policy gives min(86400000, 600000) = 600000 ms and the short policy gives
      // 30000 ms. A ttlSeconds of 0 yields an expiry of now, which isFresh rejects.
      ttl = Math.min(ttl, config.ttlSeconds * 1000L);
      final HashMap<String, MediationConfigCache.CachedConfig> configs = configCache.configs;
      MediationConfigCache.CachedConfig cachedConfig =
              new MediationConfigCache.CachedConfig(config, System.currentTimeMillis() + ttl);
      configs.put(cacheKey, cachedConfig);
      SharedPreferences.Editor editor = configCache.prefs.edit();
      // Preferences are cleared and rewritten from the whole map, so expired entries drop out of
      // storage even though they stay in memory.
      editor.clear();
      for (Map.Entry<String, MediationConfigCache.CachedConfig> e : configs.entrySet()) {
        MediationConfigCache.CachedConfig c = e.getValue();
        if (MediationConfigCache.isFresh(c.expiryMillis)) {
          // Store the timestamp as part of the prefs value.
          String prefsValue =
                  c.expiryMillis + "_" + Base64.encodeToString(c.config.toByteArray(), 0);
          editor.putString(e.getKey(), prefsValue);
        }
      }
      editor.apply();
    }
    callback.onResult(config);
  }
}
