package ab.mediation.cache;

import model.AdSource;

/**
 * Links a mediated interstitial to the request and ad source it belongs to.
 */
public final class InterstitialEvents implements MediatedInterstitial.Listener {
  /**
   * Set on click and reported when the ad closes.
   */
  public boolean clicked;
  public final InterstitialRequest request;
  public final AdSource config;

  public InterstitialEvents(InterstitialRequest request, AdSource config) {
    this.request = request;
    this.config = config;
  }
}
