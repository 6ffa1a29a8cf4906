package app.tracking;

import app.ads.EventTracker;
import app.core.Logger;

/** Used while the SDK is not enabled: the milestone is only logged. */
public final class FallbackTracker extends EventTracker {
  @Override
  public void track(String eventName) {
    // Nothing is sent; the name only reaches the log.
    Logger.log("Milestone while SDK disabled: " + eventName);
  }
}
