/*
 * Runs once an interstitial load has had its allotted time. If the MediatedInterstitial is still
 * LOADING, it is marked LOADING_TIMEOUT, a TIMEOUT result is recorded in MediationEventCache under
 * the request's cache key and the config's data, and the request asks for another interstitial. In
 * any other state the load has already ended, and nothing happens.
 */
package ab.mediation.cache;

import android.util.Log;

import model.SdkEnums;

public final class InterstitialLoadTimeout implements Runnable {
  public final MediatedInterstitial interstitial;
  public InterstitialLoadTimeout(MediatedInterstitial interstitial) {
      this.interstitial = interstitial;
  }

  public void run() {
      if (interstitial.state != MediatedInterstitial.State.LOADING) {
          return;
      }
      interstitial.state = MediatedInterstitial.State.LOADING_TIMEOUT;
      Log.println(Log.DEBUG, "AppBrain",
              "Timeout loading mediated interstitial from " + SdkEnums.describe(interstitial.config.getAdType()));
      FailureReason reason = FailureReason.TIMEOUT;
      InterstitialEvents events = (InterstitialEvents) interstitial.listener;
      InterstitialRequest request = events.request;
      MediationEventCache.getInstance().addResult(request.cacheKey, events.config.data, reason);
      request.requestInterstitial();
  }
}
