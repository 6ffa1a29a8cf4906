/*
 * Central registry and gatekeeper for interstitial ads. While the creator map is null, init reads
 * one config string per Location from the default shared preferences, falling back to a string
 * resource, and maps it to a creator. createInterstitial asks that creator for an InterstitialData
 * that starts loading. show decides whether to display the data, based on the ad gate, the enabled
 * flag, the pause since the last interstitial and the session length. The caller's listener is
 * either called directly or handed to the data as closeListener, and the last-shown time is kept
 * in preferences under last_interstitial.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.activity.ServerSettings;

import com.appspot.swisscodemonkeys.warp.R;

import app.core.ActivityDelegate;
import app.core.Logger;
import app.gate.AdGate;

import app.adapi.OpenMode;

import java.util.HashMap;
import java.util.Locale;

public final class Interstitials {

	/**
	 * Each location reads its default config string from its configRes resource when the
	 * preferences hold no override.
	 */
	public enum Location {
		EXIT(R.string.interstitial_exit),
		IN_APP(R.string.interstitial_in_app);

		public final int configRes;

		Location(int configRes) {
			this.configRes = configRes;
		}
	}

	public interface CloseListener {
		public void onClosed();
	}

	/**
	 * The minimum pause between interstitials, in seconds. show uses fallbackConfig's value only
	 * when the server setting is missing or not a number.
	 */
	public static final class InterstitialConfig {
		public int pauseSeconds = 60;
	}

	/**
	 * Interface for everything that can create an interstitial
	 */
	public interface InterstitialCreator {
		public InterstitialData create(Activity activity, Location location);
	}

	public enum LoadState {
		LOADING,
		READY,
		ERROR,
		SHOW_WHEN_READY,
		SHOWN
	}

	/**
	 * InterstitialData wrapper that starts out to be "loading" and then, once
	 * it's ready to show, transitions to the "ready" state.
	 */
	public static abstract class InterstitialData {
		public final Location location;
		public CloseListener closeListener;
		/**
		 * New data starts as LOADING. markReady, the subclasses' error callbacks and show move it
		 * through the other states.
		 */
		public LoadState state = LoadState.LOADING;

		public InterstitialData(Location location) {
			this.location = location;
		}

		public abstract void load();

		public abstract void show();

		/**
		 * Subclasses call this when loading finishes. A pending SHOW_WHEN_READY request is shown
		 * at once and stamped as the last interstitial time; otherwise the data just becomes READY
		 * for a later show call.
		 */
		public final void markReady() {
			if (state == LoadState.SHOW_WHEN_READY) {
				state = LoadState.SHOWN;
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
				// Keep the latest timestamp
				prefs.edit().putLong("last_interstitial",
						System.currentTimeMillis()).apply();
				show();
			} else {
				state = LoadState.READY;
			}
		}
	}

	public static Context appContext;
	/**
	 * init builds this map only while it is null, so later preference changes don't change the
	 * creator already chosen for a location.
	 */
	public static HashMap<Location, InterstitialCreator> creators;
	public static final InterstitialConfig defaultConfig = new InterstitialConfig();
	public static volatile InterstitialConfig fallbackConfig = new InterstitialConfig();
	public static boolean enabled = true;
	public static long earliestUse;

	static {
		// defaultConfig uses a 10 second pause, while fallbackConfig keeps the field default of 60
		// seconds.
		defaultConfig.pauseSeconds = 10;
	}

	/**
	 * appContext is refreshed on every call. The creator map, enabled and earliestUse are loaded
	 * only on a call that finds creators null.
	 */
	public static void init(Context context) {
		Interstitials.appContext = context.getApplicationContext();
		if (Interstitials.creators == null) {
			Interstitials.creators = new HashMap<Location, InterstitialCreator>();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			for (Location location : Location.values()) {
				String fallbackString = context.getString(location.configRes);
				// The preference key is interstitial_ plus the lower-case location name, for
				// example interstitial_exit or interstitial_in_app.
				String typeString = prefs.getString("interstitial_" + location.name().toLowerCase(Locale.ENGLISH), fallbackString);

				InterstitialCreator creator;

				if (typeString.equals("none")) {
					creator = new NoInterstitialCreator();
				} else if (typeString.startsWith("admob/")) {
					// For admob/X, everything after the prefix (X) becomes the ad unit id. An
					// empty id gives a creator whose create returns null.
					String adUnitId = typeString.substring("admob/".length());

					creator = new AdmobCreator(adUnitId);
				} else if (typeString.startsWith("appbrain") && typeString.length() > "appbrain".length()) {
					String configString = typeString.substring("appbrain/".length());

					final String maybe = "maybe";
					final String always = "always";
					boolean showAlways = false;
					// For appbrain/maybe/X the config part is maybe/X. Anything not starting with
					// maybe is treated as always, with a warning if it doesn't start with always
					// either.
					if (configString.startsWith(maybe)) {
						showAlways = false;
					} else {
						String message = typeString + " should be " + maybe + " | " + always;
						Logger.requireOrWarn(message, configString.startsWith(always));
						showAlways = true;
					}

					String showAlwaysStrip = showAlways ? always : maybe;
					// Strips the mode word, clamped to the string length; maybe/X leaves /X, and
					// the part after the slash is parsed as the ad id.
					String adIdArgs = configString.substring(Math.min(showAlwaysStrip.length(), configString.length()));
					boolean startsAdIdArgs = adIdArgs.startsWith("/");
					OpenMode adId = null;
					if (startsAdIdArgs) {
						adIdArgs = adIdArgs.substring("/".length());
						adId = OpenMode.parse(adIdArgs);
					}

					// The first argument is true only for the maybe mode, which
					// AppBrainInterstitial uses as its offerwall show path.
					creator = new AppBrainCreator(showAlwaysStrip.equals(maybe), adId);
				} else {
					final String instead = "use 'none' if you don't want interstitials";
					Logger.requireOrWarn(
							"Unrecognized interstitial config string: " + typeString + " (" + instead + ")",
							false
					);

					creator = new NoInterstitialCreator();
				}
				creators.put(location, creator);
			}
			// The current values serve as defaults, so missing preferences keep enabled true and
			// earliestUse at 0 on the first load.
			enabled = prefs.getBoolean("ih_adenabled", enabled);
			earliestUse = prefs.getLong("ih_earliestuse", earliestUse);
		}
	}

	public static InterstitialData createInterstitial(Activity activity, Location location) {
		init(activity);
		InterstitialCreator interstitialCreator = (InterstitialCreator) creators.get(location);

		String message = "No creator for location " + location;
		boolean hasCreator = interstitialCreator != null;
		Logger.requireOrWarn(message, hasCreator);

		// Returns null when interstitials are disabled or no creator exists. show accepts null
		// data and simply calls the listener.
		if (Interstitials.enabled) {
			if (interstitialCreator != null) {
				return interstitialCreator.create(activity, location);
			}
		}
		return null;
	}

	/**
	 * Attempts to show the specified interstitial. If there's an interstitial
	 * and it can be/ is shown, calls back with onClosed() once it's closed.
	 * <p/>
	 * If no interstitial is going to be shown, calls back with onClosed() right away.
	 *
	 * @param interstitialData is expected to have been opened by a matching call to
	 *                         createInterstitial() before.
	 */
	public static void show(Activity activity, InterstitialData interstitialData, final CloseListener listener) {
		// When the ad gate refuses ads, the listener is called right away at the end of the
		// method.
		if (AdGate.instance.allowsAds()) {
			init(activity);

			if (activity.isFinishing()) {
				// You don't want to do this, really.
				Logger.reportError("Better not show an interstitial on a finishing Activity, " +
						"use a closeListener to finish the Activity after the interstitial is closed.");
			}

			// Null data counts as not yet shown, so it takes the normal path and ends with an
			// immediate onClosed.
			LoadState loadState = interstitialData != null ? interstitialData.state : null;
			if (loadState != LoadState.SHOWN && loadState != LoadState.SHOW_WHEN_READY) {
				if (enabled) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
					long now = System.currentTimeMillis();
					// A stored time in the future counts as now
					long lastShownTime = Math.min(now, prefs.getLong("last_interstitial", 0));
					ActivityDelegate.touchSession();
					long sessionStart = ActivityDelegate.sessionStart;
					long timeSinceLastInterstitial = now - lastShownTime;
					String intPause = ServerSettings.settings().getString("interstitial_pause", null);
					long intPauseMs;
					try {
						// The server value is in seconds and may be fractional: "2.5" gives 2500
						// ms. A null or non-numeric value throws, and pauseSeconds * 1000 is used
						// instead, 60000 ms by default.
						intPauseMs = (long) (Double.parseDouble(intPause) * 1000);
					} catch (Exception e) {
						intPauseMs = fallbackConfig.pauseSeconds * 1000L;
					}
					// The session must have run for at least half a pause period.
					long intMinSessionLengthMs = intPauseMs / 2;
					long sessionRunningTime = now - sessionStart;
					// With a 60000 ms pause, the last interstitial must be at least 60 s old and
					// the session at least 30 s old. A pause of zero or less prevents every show.
					boolean mayShow = intPauseMs > 0 && timeSinceLastInterstitial >= intPauseMs && sessionRunningTime >= intMinSessionLengthMs;

					if (mayShow) {
						// Only READY data is shown. LOADING or ERROR data falls through to the
						// immediate onClosed below.
						if (interstitialData != null && interstitialData.state == LoadState.READY) {
							interstitialData.closeListener = listener;
							// State and timestamp are set before show(), so a repeated show call
							// takes the duplicate branch and the pause restarts from this moment.
							interstitialData.state = LoadState.SHOWN;
							PreferenceManager.getDefaultSharedPreferences(appContext)
									.edit()
									.putLong("last_interstitial", System.currentTimeMillis())
									.apply();
							interstitialData.show();
							return;
						}
					}
				}
				listener.onClosed();
				return;
			} else {
				Logger.reportError("Don't try to show the same InterstitialData more than once. " +
						"If the show method returns true, preload new data before calling show again.");
				// Here the data is SHOWN or SHOW_WHEN_READY. A pending SHOW_WHEN_READY request is
				// left alone, and the caller is released at once.
				LoadState currentState = interstitialData.state;
				if (currentState != LoadState.SHOWN && currentState != LoadState.ERROR) {
					listener.onClosed();
					return;
				}
				// Shown data is reset to LOADING and reloaded without its old listener, so it can
				// be shown again later, while this call still ends with onClosed.
				interstitialData.closeListener = null;
				interstitialData.state = LoadState.LOADING;
				interstitialData.load();
				listener.onClosed();
				return;
			}
		}
		listener.onClosed();
	}
}
