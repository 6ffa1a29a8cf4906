/*
 * Runnable that calls the shared InterstitialManager's showEvent with 2 and a matcher that accepts
 * flag-false events whose target matches this activity.
 */
package app.ads;

import android.app.Activity;

public final class InterstitialLaunchTask implements Runnable {
    public final Activity activity;

    public InterstitialLaunchTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        InterstitialManager.Holder.instance.showEvent(activity, 2,
                new ActivityFilter.ActivityMatcher(activity, false));
    }
}
