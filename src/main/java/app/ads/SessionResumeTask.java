package app.ads;

import android.app.Activity;
import android.os.SystemClock;

public final class SessionResumeTask implements Runnable {
    public final Activity activity;
    public final SessionTimer tracker;

    public SessionResumeTask(SessionTimer tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }

    @Override
    public final void run() {
        SessionTimer tracker = this.tracker;
        Activity activity = this.activity;
        synchronized (tracker) {
            // The activity set is non-empty exactly while some activity is resumed, so an empty
            // set before adding means the app is coming to the foreground.
            boolean wasStarted = !tracker.resumedActivities.isEmpty();
            tracker.resumedActivities.add(activity);
            if (!wasStarted) {
                long now = SystemClock.elapsedRealtime();
                // A new session starts if none was started yet or the last one ended over 30 minutes ago.
                if (tracker.sessionStartTime == 0
                        || (tracker.lastPauseElapsed != -1L
                        && tracker.lastPauseElapsed < now - 1800000L)) {
                    tracker.sessionStartTime = System.currentTimeMillis();
                    tracker.totalElapsed = 0L;
                }
                Analytics.AnalyticsEvent info = new Analytics.AnalyticsEvent(14, "sess_start");
                info.setMessage("Resumed " + activity.getClass().getSimpleName());
                info.submit();
                // lastElapsed marks the start of foreground time, and lastPauseElapsed of -1 means no pause
                // is pending; SessionPauseTask sets both the other way round.
                tracker.lastElapsed = now;
                tracker.lastPauseElapsed = -1L;
            }
        }
    }
}
