package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
	public final LifecycleRegistry registry;

	public ActivityTracker(LifecycleRegistry registry) {
		this.registry = registry;
	}

	@Override
	public final void onActivityDestroyed(Activity activity) {
		Set<LifecycleRegistry.LifecycleListener> listeners =
				registry.listenersByActivity.remove(activity);
		if (listeners != null) {
			for (LifecycleRegistry.LifecycleListener listener : listeners) {
				listener.onDestroy();
			}
		}
	}

	@Override
	public final void onActivityPaused(Activity activity) {
		Set<LifecycleRegistry.LifecycleListener> set =
				registry.listenersByActivity.get(activity);
		List<LifecycleRegistry.LifecycleListener> listeners;
		if (set == null) {
			listeners = Collections.emptyList();
		} else {
			listeners = new ArrayList<LifecycleRegistry.LifecycleListener>(set);
		}
		for (LifecycleRegistry.LifecycleListener listener : listeners) {
			listener.onPause();
		}
	}

	@Override
	public final void onActivityResumed(Activity activity) {
		Set<LifecycleRegistry.LifecycleListener> set =
				registry.listenersByActivity.get(activity);
		List<LifecycleRegistry.LifecycleListener> listeners;
		if (set == null) {
			listeners = Collections.emptyList();
		} else {
			listeners = new ArrayList<LifecycleRegistry.LifecycleListener>(set);
		}
		for (LifecycleRegistry.LifecycleListener listener : listeners) {
			listener.onResume();
		}
	}

	@Override
	public final void onActivityStarted(Activity activity) {
	}

	@Override
	public final void onActivityStopped(Activity activity) {
	}

	@Override
	public final void onActivityCreated(Activity activity, Bundle savedState) {
	}

	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}
}
