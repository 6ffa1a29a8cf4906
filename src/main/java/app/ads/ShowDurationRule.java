package app.ads;

import proto.InterstitialEvent;

public final class ShowDurationRule implements InterstitialManager.EventFilter {

  public final long minDurationMs;

  public ShowDurationRule(long minDurationMs) {
    this.minDurationMs = minDurationMs;
  }

  @Override
  public final boolean accept(InterstitialEvent request) {
    InterstitialEvent.EventDelay eventDelay;
    // The delay is read only when the options are an EventDelay (optionsCase 2). Otherwise the default
    // instance's delay is used, still raised to the floor below.
    if (request.optionsCase == 2) {
      eventDelay = (InterstitialEvent.EventDelay) request.options;
    } else {
      eventDelay = InterstitialEvent.EventDelay.DEFAULT_INSTANCE;
    }
    long requiredDelay = eventDelay.throttleMillis;
    // Require at least 5 seconds
    requiredDelay = Math.max(requiredDelay, 5000);
    // For example, a requested 3000 ms becomes 5000, so a rule with 4000 rejects it.
    return minDurationMs >= requiredDelay;
  }
}
