/*
 * Accumulates time across calls to update and keeps a running active-time total that is persisted
 * under "sest_totta". Each update adds the time since the previous call and fires "active_5m" or
 * "active_1h" when the total crosses 300000 ms or 3600000 ms.
 */
package app.ads;

import java.util.HashSet;

import app.tracking.FallbackTracker;
import app.core.AppBrainPrefs;
import app.core.AsyncTask;
import app.core.BinaryPrefsEditor;
import app.core.BinaryPrefs;

public final class SessionTimer {
    public long totalElapsed;
    public long sessionStartTime;
    public long lastElapsed;
    public long lastPauseElapsed;
    public volatile long activeTime;
    public volatile boolean paused;
    public final HashSet resumedActivities = new HashSet<>();

    public SessionTimer() {
        // -1 marks active time as not yet loaded, so the first update reads the saved total from
        // preferences.
        activeTime = -1L;
        lastElapsed = -1L;
        lastPauseElapsed = -1L;
    }

    public static void reportThreshold(long previous, long current, long threshold, String eventName) {
        // Fires only when the crossing happens within this update. For example, 290000 to 310000
        // fires "active_5m", while a total that was already past the threshold never fires it
        // again.
        if (previous < threshold && current >= threshold) {
            (WorkScheduler.INSTANCE.isEnabled() ? EventTracker.getInstance() : new FallbackTracker()).track(eventName);
        }
    }

    public final void update(long now) {
        long delta = now - lastElapsed;
        totalElapsed += delta;
        if (activeTime < 0) {
            activeTime = RemoteConfig.getPrefs().getLong("sest_totta", 0L);
        }
        long previousActiveTime = activeTime;
        activeTime += delta;
        reportThreshold(previousActiveTime, activeTime, 300000L, "active_5m");
        reportThreshold(previousActiveTime, activeTime, 3600000L, "active_1h");
        // Persist the accumulated active time off the calling thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public final void run() {
                BinaryPrefs conf = RemoteConfig.getPrefs();
                BinaryPrefsEditor editor = new BinaryPrefsEditor(conf);
                editor.putLong("sest_totta", SessionTimer.this.activeTime);
                AppBrainPrefs.applyOrCommit(editor);
            }
        });
        // Updated last, so the next call measures its delta from this now.
        lastElapsed = now;
    }
}
