/*
 * Runs after a delay and checks whether a mediated interstitial is still in OPENING. If it is, it
 * logs and appends event code 5 under the config's token to the MediationEventCache entry for the
 * request's cache key. It changes neither the interstitial's state nor the request; it only
 * records.
 */
package ab.mediation.cache;

import android.util.Log;

import model.SdkEnums;

import proto.ByteData;

public final class InterstitialShowTimeout implements Runnable {
  public final MediatedInterstitial interstitial;

  public InterstitialShowTimeout(MediatedInterstitial interstitial) {
      this.interstitial = interstitial;
  }

  public void run() {
      if (interstitial.state == MediatedInterstitial.State.OPENING) {
          Log.println(Log.DEBUG, "AppBrain",
                  "Timeout showing mediated interstitial from " + SdkEnums.describe(interstitial.config.getAdType()));
          InterstitialEvents events = (InterstitialEvents) interstitial.listener;
          MediationEventCache cache = MediationEventCache.getInstance();
          String cacheKey = events.request.cacheKey;
          ByteData token = events.config.data;
          // Lookup and save share the cache's lock so no other thread using that lock changes the
          // entry in between; with no entry for the key, nothing is recorded.
          synchronized (cache) {
              MediationEventCache.CacheEntry entry = cache.findEntry(cacheKey);
              if (entry != null) {
                  entry.addEvent(token, 5);
                  cache.save(entry);
              }
          }
      }
  }
}
