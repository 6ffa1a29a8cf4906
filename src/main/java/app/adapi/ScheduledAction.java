/*
 * Runnable whose kind selects one of two deferred actions over three untyped arguments. Kind 0
 * installs a primary and a fallback name option on an AdHost's settings. Any other kind attaches
 * an activity to an ActivityTracker and then removes one callback from the tracker's callbacks.
 */
package app.adapi;

import android.app.Activity;

import app.ads.AdItem;

import app.callbacks.ActivityCallback;
import app.tracking.ActivityTracker;

public final class ScheduledAction implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ScheduledAction(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Argument meaning depends on kind: for 0 they are host, primary option and fallback
        // option; otherwise tracker, activity and callback.
        int i = this.kind;
        Object obj = this.third;
        Object obj2 = this.second;
        Object obj3 = this.first;
        switch (i) {
            case 0:
                AdHost.Option option = (AdHost.Option) obj2;
                AdHost.Option option2 = (AdHost.Option) obj;
                AdItem.Settings settings = ((AdHost) obj3).settings;
                settings.nameSetter = option;
                settings.fallbackNameSetter = option2;
                return;
            default:
                ActivityTracker activityTracker = (ActivityTracker) obj3;
                Activity activity = (Activity) obj2;
                ActivityCallback activityCallback = (ActivityCallback) obj;
                activityTracker.attach(activity);
                activityTracker.callbacks.remove(activityCallback);
                return;
        }
    }
}
