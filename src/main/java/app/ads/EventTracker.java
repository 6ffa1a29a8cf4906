package app.ads;

/** Counts usage milestones such as "active_5m" in the SDK's counters. */
public class EventTracker {
  private static final EventTracker INSTANCE = new EventTracker();

  public static EventTracker getInstance() {
    return INSTANCE;
  }

  public void track(String eventName) {
    // The event name goes to RemoteConfig's counters unchanged.
    RemoteConfig.incrementCounter(eventName);
  }
}
