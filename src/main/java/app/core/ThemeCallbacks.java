package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.gallery.BackgroundColorListener;

/**
 * Gives every activity the app's window background: the first of themes, which holds the
 * background drawable and then the colors that may replace it.
 */
public final class ThemeCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Every activity's listener gets this same array, not a copy, so changing it affects
     * activities created afterwards.
     */
    public final int[] themes;

    public ThemeCallbacks(int[] themes) {
        this.themes = themes;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Runs once for each created activity, recreations included. Value 0 picks the first entry
        // of themes, so each activity starts from the background drawable. The other callbacks do
        // nothing.
        new BackgroundColorListener(activity, themes).onValueChanged(0);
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
