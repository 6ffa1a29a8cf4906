/*
 * Continues an InterstitialRequest once its mediation config arrives. A closed request ignores the
 * result. A config with at least one source records its mediation id, fills the selector and
 * starts loading. A null or empty config closes the request and calls requestNext.
 */
package ab.mediation.cache;

import app.core.ResultCallback;

import model.MediationResponse;

/**
 * Callback for when the mediation config is loaded
 */
public final class ConfigLoadCallback implements ResultCallback {

  public final InterstitialRequest request;

  public ConfigLoadCallback(InterstitialRequest req) {
    this.request = req;
  }

  @Override
  public void onResult(Object result) {
    MediationResponse config = (MediationResponse) result;
    InterstitialRequest request = this.request;
    if (!request.closed) {
      if (config != null && config.sources.size() != 0) {
        MediationEventCache.getInstance().setMediationId(request.cacheKey, config.mediationId);
        request.configQueue.loadItems(config);
        request.requestInterstitial();
      } else {
        request.close();
        request.callback.requestNext();
      }
    }
  }
}
