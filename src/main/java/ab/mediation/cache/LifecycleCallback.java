package ab.mediation.cache;

import app.ads.LifecycleRegistry;

/**
 * Lifecycle listener that closes a single request when the activity is destroyed.
 */
public final class LifecycleCallback implements LifecycleRegistry.LifecycleListener {
  public final InterstitialRequest request;

  public LifecycleCallback(InterstitialRequest req) {
    this.request = req;
  }

  /**
   * Destroying the activity closes the request. Because close is idempotent, repeated calls do
   * nothing.
   */
  @Override
  public void onDestroy() {
    request.close();
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onResume() {
  }
}
