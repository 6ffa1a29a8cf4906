/*
 * Holds remotely pushed settings in three preference stores and reads them back through typed
 * getters. applyResponse writes a server update into the extra and tracking stores and records
 * when it arrived and whether the settings changed. It then notifies registered listeners from a
 * copy of the list. callbacks exposes reads of the extra store, the change time and listener
 * registration through SettingsBridge.
 */
package app.ads;

import api.SettingsBridge;
import app.core.ActivityHelper;
import app.core.AppBrainPrefs;
import app.core.BinaryPrefsEditor;
import app.core.BinaryPrefs;
import proto.ConfigEntry;
import proto.ConfigUpdate;
import protobuf.Internal;

import java.util.ArrayList;

/**
 * All remote library settings.
 */
public final class RemoteConfig {

	public static BinaryPrefs getPrefs() {
		return AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.sdkPrefs);
	}

	/**
	 * Settings listener that can be used to get updates on settings.
	 */
	public interface SettingsUpdateListener {
		/**
		 * Called when the settings are updated.
		 */
		void onSettingsUpdated();
	}

	/**
	 * The listeners are held with a strong reference.
	 */
	public final ArrayList<SettingsUpdateListener> listeners = new ArrayList<SettingsUpdateListener>();
	public volatile long settingsLut;
	public volatile long lastUpdateTime;

	/**
	 * The instance is created when this holder class is first used, and JVM class initialization
	 * makes that happen once.
	 */
	public static final class RemoteConfigHolder {
		public static final RemoteConfig instance = new RemoteConfig();
	}

	/**
	 * Restores both timestamps from storage; a missing key yields 0.
	 */
	public RemoteConfig() {
		BinaryPrefs prefs = getPrefs();
		this.settingsLut = prefs.getLong("remsetlut", 0);
		this.lastUpdateTime = prefs.getLong("last_rec_prf", 0);
	}

	/**
	 * The typed getters read strings from the tracking store; a missing key or an unparsable value
	 * such as "abc" returns the default.
	 */
	public static double getDouble(String key, double defaultValue) {
		String str = AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.intPrefs).getString(key, null);
		if (str == null) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(str);
		} catch (Exception e) {
			// Ignore
		}
		return defaultValue;
	}

	/**
	 * Takes the default first and the key second, unlike the other getters.
	 */
	public static int getInt(int defaultValue, String key) {
		String str = AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.intPrefs).getString(key, null);
		if (str == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(str);
		} catch (Throwable t) {
			// Ignore
		}
		return defaultValue;
	}

	public static long getLong(String key, long defaultValue) {
		String str = AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.intPrefs).getString(key, null);
		if (str == null) {
			return defaultValue;
		}
		try {
			return Long.parseLong(str);
		} catch (Throwable t) {
			// Ignore
		}
		return defaultValue;
	}

	public static String getString(String key, String defaultValue) {
		return AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.intPrefs).getString(key, defaultValue);
	}

	/**
	 * Increments the counter with the given name.
	 */
	public static void incrementCounter(String key) {
		BinaryPrefs prefs = AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.sdkPrefs);
		BinaryPrefsEditor ed = new BinaryPrefsEditor(prefs);
		// Starts from 0 when the counter is absent, so the first call stores 1.
		int value = prefs.getInt(0, key);
		ed.putInt(key, value + 1);
		AppBrainPrefs.applyOrCommit(ed);
	}

	public static void applyEntries(Internal.ProtobufList<ConfigEntry> entries, BinaryPrefsEditor pedit) {
		for (ConfigEntry entry : entries) {
			// An entry is removed only when bit 4 marks its delete field as set and delete is
			// true; otherwise its value is stored as a string.
			if ((entry.flags & 4) == 4 && entry.delete) {
				pedit.remove(entry.key);
			} else {
				pedit.putString(entry.key, entry.value);
			}
		}
	}

	public void applyResponse(ConfigUpdate confUpdate) {
		// The store is touched only when the update asks to clear it or carries entries; clearing
		// comes first so that the update's entries remain in the emptied store.
		if (((confUpdate.flags & 2) == 2 && confUpdate.clearExtra) || confUpdate.extra.size() > 0) {
			final BinaryPrefs prefs = AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.extPrefs);
			BinaryPrefsEditor pedit = new BinaryPrefsEditor(prefs);
			if ((confUpdate.flags & 2) == 2 && confUpdate.clearExtra) {
				pedit.clear();
			}

			Internal.ProtobufList<ConfigEntry> entries = confUpdate.extra;
			applyEntries(entries, pedit);
			AppBrainPrefs.applyOrCommit(pedit);
		}

		// The same steps for the tracking store, with bit 1 guarding clearTracking.
		if (((confUpdate.flags & 1) == 1 && confUpdate.clearTracking) || confUpdate.tracking.size() > 0) {
			final BinaryPrefs prefs = AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.intPrefs);
			BinaryPrefsEditor pedit = new BinaryPrefsEditor(prefs);
			if ((confUpdate.flags & 1) == 1 && confUpdate.clearTracking) {
				pedit.clear();
			}
			Internal.ProtobufList<ConfigEntry> entries = confUpdate.tracking;
			applyEntries(entries, pedit);
			AppBrainPrefs.applyOrCommit(pedit);
		}
		// Save the time of last update and maybe new SETTINGS LUT
		BinaryPrefs prefs = getPrefs();
		long now = lastUpdateTime = System.currentTimeMillis();
		BinaryPrefsEditor pedit = new BinaryPrefsEditor(prefs);
		pedit.putLong("last_rec_prf", lastUpdateTime);
		// settingsLut moves only when the update reports a change, while last_rec_prf is refreshed
		// on every call.
		if (confUpdate.changed) {
			this.settingsLut = now;
			pedit.putLong("remsetlut", settingsLut);
		}
		pedit.apply();

		ActivityHelper.post(new SwitchRunnable(0));

		// Notify the settings listeners
		ArrayList<SettingsUpdateListener> listenersCopy;
		// Listeners are copied under the lock and called outside it, so a listener that registers
		// another during its callback does not disturb the loop.
		synchronized (listeners) {
			listenersCopy = new ArrayList<SettingsUpdateListener>(listeners);
		}
		for (SettingsUpdateListener l : listenersCopy) {
			l.onSettingsUpdated();
		}
	}

	public final SettingsBridge callbacks = new SettingsBridge() {
		@Override
		public String getString(String key) {
			BinaryPrefs prefs = AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.extPrefs);
			return prefs.getString(key, null);
		}

		@Override
		public void addListener(Runnable r) {
			// Wrapping the Runnable means an exception it throws is logged instead of stopping the
			// remaining listeners.
			SettingsListenerTask task = new SettingsListenerTask(r);
			synchronized (listeners) {
				listeners.add(task);
			}
		}

		@Override
		public String getString(String key, String defaultValue) {
			return AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.extPrefs).getString(key, defaultValue);
		}

		@Override
		public long getSettingsLut() {
			return settingsLut;
		}
	};

}
