/*
 * Obtains the install referrer once and remembers it in preferences. Once the preferences are
 * ready, it loads any stored referrer and the number of service attempts. With no stored referrer
 * and fewer than 5 attempts, it records one more attempt and connects to the referrer service. A
 * ReferrerStateListener carries the connection on, and storeReferrer persists the details and
 * notifies the waiters. Otherwise it releases the ready latch and hands the waiters the stored
 * value, or null.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;

import app.core.AppBrainPrefs;
import app.core.ConfigReader;
import app.core.Logger;
import app.core.PrefsEditor;
import app.core.ResultCallback;
import app.referrer.ReferrerServiceConnection;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Singleton to get install referrer.
 */
public final class InstallReferrerFetcher {

	public static InstallReferrerFetcher instance;

	/**
	 * Opened once, in the branch that needs no service call.
	 */
	public final CountDownLatch ready = new CountDownLatch(1);
	/**
	 * Guarded by synchronizing on the list itself wherever it is walked.
	 */
	public final ArrayList<ResultCallback<String>> waiters =
			new ArrayList<ResultCallback<String>>();
	/**
	 * Volatile because it is written from the preferences and service callbacks but may be read
	 * from other threads.
	 */
	public volatile ReferrerInfo referrer;
	public int attempts;

	public static final class ReferrerInfo {
		public final String referrer;
		public final int clickTime;
		public final int beginTime;

		/**
		 * The timestamps are narrowed to int here, keeping only their low 32 bits.
		 */
		public ReferrerInfo(String referrer, long clickTime, long beginTime) {
			this.referrer = referrer;
			this.clickTime = (int) clickTime;
			this.beginTime = (int) beginTime;
		}

		@Override
		public final String toString() {
			return "InstallReferrerDetails{" + "installReferrer='" + referrer +
					'\'' + ", referrerClickTimestamp=" + clickTime +
					", installBeginTimestamp=" + beginTime + '}';
		}
	}

	public InstallReferrerFetcher(final Context appContext) {
		AppBrainPrefs.INSTANCE.runWhenReady(new Runnable() {
			@Override
			public final void run() {
				AppBrainPrefs prefs = AppBrainPrefs.INSTANCE;
				ConfigReader sdkPrefs = AppBrainPrefs.Reader.read(prefs.preferences);
				// Missing counts default to 0, so a fresh install starts with no attempts.
				attempts = sdkPrefs.getInt(0, "install_referrer_attempts");
				String referrer =
						sdkPrefs.getString("install_referrer", null);
				// Any stored string counts as known, even the empty string that storeReferrer
				// saves for a missing referrer, so no further service call is made.
				if (referrer != null) {
					InstallReferrerFetcher.this.referrer =
							new ReferrerInfo(referrer,
									sdkPrefs.getInt(
											0, "referrer_click_timestamp"),
									sdkPrefs.getInt(
											0, "install_begin_timestamp"));
				}
				// The count persists across process starts, capping service calls at 5 in all. For
				// example, a stored 4 becomes 5 and one more connection is tried; the next start
				// sees 5 and takes the else branch.
				if (InstallReferrerFetcher.this.referrer == null &&
						attempts < 5) {
					// If we don't have the referrer, we try to get it from the
					// service.
					attempts++;
					ConfigReader attemptPrefs =
							AppBrainPrefs.Reader.read(prefs.preferences);
					PrefsEditor editor = new PrefsEditor(attemptPrefs);
					// The attempt is saved before connecting, so an attempt that fails or never
					// returns still counts.
					editor.putInt("install_referrer_attempts", attempts);
					AppBrainPrefs.commit(editor);
					try {
						final long startTime =
								SystemClock.elapsedRealtime();
						if (appContext == null) {
							// Thrown inside the try, so a null context ends up logged by the catch
							// below rather than escaping the callback.
							throw new IllegalArgumentException("Please provide a valid Context.");
						}

						final ReferrerServiceConnection client =
								new ReferrerServiceConnection(
										appContext);
						client.connect(
								new ReferrerStateListener(InstallReferrerFetcher.this, appContext, client, startTime));

					} catch (Throwable e) {
						// Log & ignore error.
						if ((e instanceof NoClassDefFoundError) || (e instanceof ClassNotFoundException)) {
							EventReporter.getInstance().report(EventReporter.createEvent(1), false);
							Log.println(Log.ERROR, "AppBrain", "Couldn't find referrer API dependency. Please check https://bit.ly/2LjzK2N for the correct AppBrain SDK setup.");
						} else {
							Logger.logError("conn installref", e);
						}
					}
				} else {
					ready.countDown();
					synchronized (waiters) {
						for (ResultCallback<String> callback : waiters) {
							// With no referrer stored, the waiters get null, the callback's miss.
							callback.onResult(InstallReferrerFetcher.this.referrer == null ? null
									: InstallReferrerFetcher.this.referrer.referrer);
						}
					}
				}
			}
		});

	}

	/**
	 * Reads the referrer and both second-based timestamps from the details bundle, and stores an
	 * empty string when no referrer is present. It persists all three, then notifies every waiter
	 * with the referrer.
	 */
	public static void storeReferrer(InstallReferrerFetcher fetcher, InstallReferrerClient client) {

		ReferrerDetails response = client.getInstallReferrer();
		String refString = response.mOriginalBundle.getString("install_referrer");
		if (refString == null) {
			refString = "";
		}
		fetcher.referrer =
				new ReferrerInfo(refString,
						(int) response.mOriginalBundle.getLong("referrer_click_timestamp_seconds"),
						(int) response.mOriginalBundle.getLong("install_begin_timestamp_seconds"));
		AppBrainPrefs prefs = AppBrainPrefs.INSTANCE;
		ConfigReader sdkPrefs = AppBrainPrefs.Reader.read(prefs.preferences);
		PrefsEditor editor = new PrefsEditor(sdkPrefs);
		editor.putString("install_referrer", refString);
		editor.putInt("install_begin_timestamp", fetcher.referrer.beginTime);
		editor.putInt("referrer_click_timestamp", fetcher.referrer.clickTime);
		AppBrainPrefs.commit(editor);
		// The general "ref" value is written only when none exists, so a value set earlier is
		// never overwritten.
		String sdkref = AppBrainPrefs.Reader.read(prefs.preferences).getString("ref", null);
		if (sdkref == null) {
			ConfigReader refPrefs = AppBrainPrefs.Reader.read(prefs.preferences);
			PrefsEditor refEditor = new PrefsEditor(refPrefs);
			refEditor.putString("ref", refString);
			AppBrainPrefs.commit(refEditor);
		}
		synchronized (fetcher.waiters) {
			for (ResultCallback<String> callback : fetcher.waiters) {
				callback.onResult(fetcher.referrer.referrer);
			}
		}

	}

	public static synchronized InstallReferrerFetcher getInstance(Context ctx) {
		if (instance == null) {
			// Built from the application context so the singleton does not hold on to the caller's
			// activity.
			instance = new InstallReferrerFetcher(ctx.getApplicationContext());
		}
		return instance;
	}
}
