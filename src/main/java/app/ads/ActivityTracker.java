/*
 * Dispatches activity lifecycle events to the listeners kept per activity in the registry's
 * listenersByActivity map, and adds session timing for tracked activities. track runs a resume
 * task against the shared sessionTimer on the thread pool, registers a SessionListener, and posts
 * the interstitial launch. The listener's onPause queues the matching pause task against the same
 * timer. onActivityPaused and onActivityResumed forward to copies of the activity's listener set.
 * onActivityDestroyed drops the activity's set and tells each listener.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;

import app.core.ActivityHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
	public final LifecycleRegistry registry;

	/**
	 * One timer is shared by every tracked activity, so the resume and pause tasks of all
	 * activities feed the same session total.
	 */
	public static final SessionTimer sessionTimer = new SessionTimer();

	/**
	 * Counts the activity as resumed for the session time and ends its share on the next pause, and
	 * shows the interstitial that the served events start with this activity.
	 */
	public static void track(Activity activity) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new SessionResumeTask(sessionTimer, activity));
		// Registration comes after the resume task is queued, so the pause task this listener
		// starts always follows that activity's resume task.
		LifecycleRegistry.register(activity, new SessionListener(activity));
		ActivityHelper.post(new InterstitialLaunchTask(activity));
	}

	/**
	 * Only onPause does work; resume is counted once in track, not on each later resume callback.
	 */
	public static final class SessionListener implements LifecycleRegistry.LifecycleListener {
		public final Activity activity;

		public SessionListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public final void onResume() {
		}

		@Override
		public final void onPause() {
			AsyncTask.THREAD_POOL_EXECUTOR.execute(new SessionPauseTask(sessionTimer, activity));
		}

		@Override
		public final void onDestroy() {
		}

		@Override
		public final boolean equals(Object o) {
			// Equality and hash both follow the activity's identity, so two listeners for one
			// activity are equal and a Set of listeners keeps only one of them.
			return o instanceof SessionListener && ((SessionListener) o).activity == activity;
		}

		@Override
		public final int hashCode() {
			return System.identityHashCode(activity);
		}
	}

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
			// The loop runs over a copy so a listener may add to or remove from the registry's set
			// during its callback without disturbing the iteration.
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
			// Copied for the same reason as in onActivityPaused; an activity with no set gets an
			// empty list and no callbacks.
			listeners = new ArrayList<LifecycleRegistry.LifecycleListener>(set);
		}
		for (LifecycleRegistry.LifecycleListener listener : listeners) {
			listener.onResume();
		}
	}

	/**
	 * The remaining callbacks are deliberately empty; only pause, resume and destroy are
	 * forwarded.
	 */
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
