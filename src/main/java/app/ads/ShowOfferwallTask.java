/*
 * A Runnable that asks the shared InterstitialManager to show event 2 for the stored activity,
 * using an ActivityMatcher built from that activity.
 */
package app.ads;

import android.app.Activity;

public final class ShowOfferwallTask implements Runnable {
    public final Activity activity;

    public ShowOfferwallTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        InterstitialManager.Holder.instance.showEvent(
                activity, 2, new ActivityFilter.ActivityMatcher(activity, true));
    }
}
