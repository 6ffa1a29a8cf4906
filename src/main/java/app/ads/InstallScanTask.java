/*
 * Walks the stored map of apps seen after ad clicks and moves each entry through its states. State
 * 0 becomes 1 when the package is installed, which logs event type 2 and may launch the app. State
 * 1 becomes 2 when the package is gone again, logging event type 3. After 26 hours the entry gets
 * a final type 4 event and is dropped. From each entry's age it takes the shortest recheck
 * interval. It then runs SendEventsTask with that delay, or -1 when nothing is left to watch,
 * passing on onDone.
 */
package app.ads;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.core.ActivityHelper;
import app.core.PackageInfoProvider;
import proto.Event;
import proto.Install;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Scans the list of seen apps, logs different events and starts apps afterwards
 * if feature is enabled.
 */
public final class InstallScanTask implements Runnable {
	public final EventLogger store;
	public final Runnable onDone;

	public InstallScanTask(EventLogger store, Runnable onDone) {
		this.store = store;
		this.onDone = onDone;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void run() {
		TimeQuery sessionStore = store.sessionStore;
		Analytics.AnalyticsEvent startEvent =
				new Analytics.AnalyticsEvent(17, "start");
		ProtoStore.PrefsBackedMap seenApps = sessionStore.installs;
		startEvent.putCounter(3, seenApps.size());
		startEvent.submit();
		long now = System.currentTimeMillis();
		long delay = Long.MAX_VALUE;
		// Iterates a copy of the entries because the loop puts and removes map entries as it goes.
		Iterator<Map.Entry<String, Install>> it =
				new HashSet<Map.Entry<String, Install>>(
						seenApps.entrySet()).iterator();
		int newApps = 0;
		while (it.hasNext()) {
			Map.Entry<String, Install> appInfo = it.next();
			String packageName = appInfo.getKey();
			Install app = appInfo.getValue();
			long diff = now - app.time;
			if (diff < 0) {
				// This is in case some strange clock issues occur
				app = app.toBuilder().setTime(now).build();
				seenApps.put(packageName, app);
				diff = 0;
			}
			int state = app.state;
			// Remembers whether the install time was already looked up
			boolean lookedUp = false;
			Long installTime = null;
			if (state == 0) {
				PackageInfo info = PackageInfoProvider.getPackageInfo(packageName);
				installTime = info == null ? null : info.firstInstallTime;
				lookedUp = true;
				if (installTime != null) {
					newApps++;
					String query =
							TimeQuery.buildTimeQuery(app.time, diff);
					Event.Builder appEvent =
							EventLogger.buildEvent(packageName,
									2, app.category, query);
					appEvent.setInstallTime(installTime);
					EventLogger.SingletonHolder.INSTANCE.addEvent(appEvent);
					app = app.toBuilder().setState(1).build();
					seenApps.put(packageName, app);
					RemoteConfig.incrementCounter("ow_inst");

					// The app is only started when the click parameter stored for its label is
					// "1".
					if (TextUtils.equals(
							ClickTracker.getClickParam(app.label, ""),
							"1")) {
						long startTime =
								RemoteConfig.getInt(900, "asmd") *
										1000L;
						int asmind =
								RemoteConfig.getInt(60, "asmind");
						long base = asmind * 1000L;
						// Launches only within the asmd window (default 900 s). The delay is the
						// asmind minimum (default 60 s) minus the age. For example, an age of 20 s
						// waits 40 s, and an age of 90 s gives -30 s, so the app starts at once.
						if (diff < startTime) {
							long backoff = base - diff;
							Analytics.AnalyticsEvent startupEvent =
									new Analytics.AnalyticsEvent(17, "startup");
							startupEvent.setMessage("Start " + packageName +
									" after " + diff + ", delay: " +
									backoff);
							startupEvent.submit();
							if (backoff <= 0) {
								PackageInfoProvider.launchApp(packageName);
							} else {
								ActivityHelper.postDelayed(
										new LaunchAppTask(packageName), backoff);
							}
						}
					}
				}
			}
			// Uses the state read at the top of the loop, so an entry moved from 0 to 1 above is
			// not checked again in this pass.
			if (state == 1) {
				if (!lookedUp) {
					PackageInfo info =
							PackageInfoProvider.getPackageInfo(packageName);
					installTime = info == null ? null : info.firstInstallTime;
					lookedUp = true;
				}
				if (installTime == null) {
					String query = TimeQuery.buildTimeQuery(app.time, diff);
					EventLogger.SingletonHolder.INSTANCE.logEvent(packageName, 3,
							app.category, query, false);
					app = app.toBuilder().setState(2).build();
					seenApps.put(packageName, app);
				}
			}
			long next;
			// Newer entries are checked more often. For example, an age of 10 minutes asks for a
			// recheck in 2 minutes. Past 26 hours the entry is closed and asks for no recheck.
			if (diff < 5 * 60 * 1000) {
				next = 30 * 1000L;
			} else if (diff < 15 * 60 * 1000) {
				next = 2 * 60 * 1000L;
			} else if (diff < 60 * 60 * 1000) {
				next = 5 * 60 * 1000L;
			} else if (diff < 26 * 60 * 60 * 1000) {
				next = 30 * 60 * 1000L;
			} else {
				String query = TimeQuery.buildTimeQuery(app.time, diff);
				EventLogger logger = EventLogger.SingletonHolder.INSTANCE;
				if (!lookedUp) {
					PackageInfo info =
							PackageInfoProvider.getPackageInfo(packageName);
					installTime = info == null ? null : info.firstInstallTime;
				}
				boolean installed = installTime != null;
				// The final event records whether the package is installed at that moment.
				logger.logEvent(packageName, 4, app.category, query,
						installed);
				seenApps.remove(packageName);
				next = Long.MAX_VALUE;
			}
			// The soonest recheck over all entries wins.
			delay = Math.min(delay, next);
		}

		Analytics.AnalyticsEvent endEvent = new Analytics.AnalyticsEvent(17, "end");
		endEvent.setMessage("Found " + newApps + " new installs, " + delay);
		endEvent.submit();

		if (delay == Long.MAX_VALUE) {
			// -1 stands for no recheck when the map is empty or every entry was dropped.
			delay = -1;
		}
		new SendEventsTask(store, delay, onDone).execute(new Void[0]);
	}
}
