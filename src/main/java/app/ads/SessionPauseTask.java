/*
 * Ends a foreground session when the last resumed activity pauses. Under the tracker's lock it
 * removes the activity from the resumed set. Only if that empties a previously non-empty set does
 * it log a session-end event, add foreground time through update, and mark the tracker paused for
 * SessionResumeTask's 30-minute check.
 */
package app.ads;

import android.app.Activity;
import android.os.SystemClock;

public final class SessionPauseTask implements Runnable {
    public final Activity activity;
    public final SessionTimer tracker;

    public SessionPauseTask(SessionTimer tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }

    @Override
    public final void run() {
        SessionTimer tracker = this.tracker;
        Activity activity = this.activity;
        synchronized (tracker) {
            // started is read before the removal, so pausing an activity while the set is already
            // empty logs nothing and leaves the timestamps alone.
            boolean started = !tracker.resumedActivities.isEmpty();
            tracker.resumedActivities.remove(activity);
            if (started && tracker.resumedActivities.isEmpty()) {
                Analytics.AnalyticsEvent info = new Analytics.AnalyticsEvent(11, "sess_end");
                info.setMessage("Paused " + activity.getClass().getSimpleName());
                info.submit();
                long now = SystemClock.elapsedRealtime();
                // Foreground time is accumulated before lastElapsed is cleared, since update needs
                // the tick from the resume.
                tracker.update(now);
                tracker.lastElapsed = -1L;
                tracker.lastPauseElapsed = now;
            }
        }
    }
}
