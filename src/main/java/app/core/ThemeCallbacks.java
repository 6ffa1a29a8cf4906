package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Gives every activity the app's window background. themes holds the background drawable first,
 * then the colors that may replace it.
 */
public final class ThemeCallbacks implements Application.ActivityLifecycleCallbacks {
    public final int[] themes;

    public ThemeCallbacks(int[] themes) {
        this.themes = themes;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity.getWindow().setBackgroundDrawableResource(themes[0]);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
