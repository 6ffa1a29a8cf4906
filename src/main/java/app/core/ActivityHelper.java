/*
 * Provides static helpers: a Handler on the main looper for posting work, screen-size and
 * activity-state checks, and walks up activity parents or context wrappers.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

public final class ActivityHelper {
    /**
     * Bound to the main looper at class load, so post, postDelayed and runOnUiThread all queue
     * onto the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final IdGenerator codeHigh = new IdGenerator(65435);
    public static final IdGenerator codeLow = new IdGenerator(255);

    public static boolean isLargeScreen(Context context) {
        // Keeps only the size bits of screenLayout; LARGE and XLARGE count as large, while NORMAL
        // and SMALL don't.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_XLARGE || size == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Also true while the activity is being torn down for a configuration change, so callers treat
     * an activity that is about to be recreated as gone.
     */
    public static boolean isDead(Activity activity) {
        if (activity.isDestroyed()) {
            return true;
        }
        if (activity.isChangingConfigurations()) {
            return true;
        }
        return activity.isFinishing();
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long j) {
        mainHandler.postDelayed(runnable, j);
    }

    /**
     * Runs inline when already on the main thread and queues the runnable otherwise, so callers
     * can't assume it has finished when this returns.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * The top of the activity's parent chain (an embedded activity's host).
     */
    public static Activity getRootActivity(Activity activity) {
        while (activity.getParent() != null) {
            activity = activity.getParent();
        }
        return activity;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; returns null when the chain ends in
     * something else, as it does for an application context.
     */
    public static Activity findActivity(Context context) {
        while (!(context instanceof Activity)) {
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
