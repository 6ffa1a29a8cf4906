/*
 * Adapts a plain Runnable into a settings listener, logging and printing any Throwable it throws
 * so that the caller's notification loop keeps going.
 */
package app.ads;

import android.util.Log;

public final class SettingsListenerTask implements RemoteConfig.SettingsUpdateListener {
	public final Runnable task;

	public SettingsListenerTask(Runnable task) {
		this.task = task;
	}

	@Override
	public void onSettingsUpdated() {
		try {
			task.run();
		} catch (Throwable t) {
			Log.println(Log.ERROR, "AppBrain", "Exception while running AppBrain Settings listener: " + t);
			t.printStackTrace();
		}
	}
}
