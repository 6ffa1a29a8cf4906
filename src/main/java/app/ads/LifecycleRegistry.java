/*
 * Keeps a shared map from each Activity to the lifecycle listeners attached to it. The first
 * register call creates the instance and hooks an ActivityTracker built on it into the
 * Application's activity callbacks, so later calls reuse that hook.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleRegistry {
    public static LifecycleRegistry instance;
    /**
     * Weak keys drop an activity's entry once it is garbage collected, with no unregister step.
     */
    public final WeakHashMap<Activity, Set<LifecycleListener>> listenersByActivity;

    public interface LifecycleListener {
        void onResume();
        void onPause();
        void onDestroy();
    }

    public LifecycleRegistry() {
        this.listenersByActivity = new WeakHashMap<>();
    }

    public static void register(Activity activity, LifecycleListener listener) {
        if (activity == null) {
            Log.println(Log.WARN, "AppBrain", "Activity not found from Context, couldn't register lifecycle listener. Mediated ads may not work optimally.");
            return;
        }

        if (instance == null) {
            instance = new LifecycleRegistry();
            activity.getApplication().registerActivityLifecycleCallbacks(new ActivityTracker(instance));
        }
        instance.registerListener(activity, listener);
    }

    private void registerListener(Activity activity, LifecycleListener listener) {
        // Destroyed activities get no entry, and adding a listener twice leaves one copy in the
        // HashSet.
        if (activity.isDestroyed())
            return;

        Set<LifecycleListener> set = listenersByActivity.get(activity);
        if (set == null) {
            set = new HashSet<>();
            listenersByActivity.put(activity, set);
        }
        set.add(listener);
    }

}
