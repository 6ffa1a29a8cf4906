/*
 * Requests and shows an InMobi interstitial for AppBrain mediation. requestInterstitialAd checks
 * the context and ids, and initializes the SDK once through the flag it shares with the banner
 * adapter. It then creates an InterstitialEventListener that relays InMobi events to the callback,
 * and posts the load to the main handler. showInterstitial shows the ad only when InMobi reports
 * it ready. onDestroy drops the references and marks the listener inactive, so late SDK events and
 * delayed errors are ignored. Calls are expected on the UI thread, and calls from other threads
 * are only logged.
 */
package com.appbrain.inmobi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appbrain.mediation.AppBrainInterstitialAdapter;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import common.log.Logger;

import ads.mediation.callback.InterstitialCallback;
import ads.mediation.callback.MediationError;

import util.SdkInfo;
import util.UiUtils;

import java.util.Map;

import app.mediation.inmobi.MediationIds;

public class InMobiAppBrainInterstitialAdapter implements
		AppBrainInterstitialAdapter {

	/**
	 * Relays InMobi interstitial events to the mediation callback while active is true. The
	 * adapter reads and resets the loaded and shown flags.
	 */
	public static class InterstitialEventListener extends
			InterstitialAdEventListener {
		public boolean loaded = false;
		public boolean shown = false;
		public final AppBrainInterstitialAdapter.Callback callback;
		/**
		 * The adapter's onDestroy clears this flag, and every forwarding handler checks it first.
		 */
		public boolean active = true;

		public InterstitialEventListener(
				AppBrainInterstitialAdapter.Callback callback) {
			this.callback = callback;
		}

		/**
		 * Maps NO_FILL to MediationError.NO_FILL and any other status code to ERROR before
		 * notifying the callback.
		 */
		public final void reportLoadError(InMobiAdRequestStatus status) {
			MediationError error = MediationError.ERROR;
			String message = "Inmobi mediation error: "
					+ status.getMessage() + " (" + status.getStatusCode() + ")";
			if (status.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {
				error = MediationError.NO_FILL;
			}
			((InterstitialCallback) this.callback).onAdFailed(error);
		}

		@Override
		public void onAdClicked(Object placement, Map<Object, Object> params) {
			if (!active) {
				return;
			}
			((InterstitialCallback) callback).onAdClicked();
		}

		@Override
		public void onAdDismissed(InMobiInterstitial placement) {
			if (!active) {
				return;
			}
			((InterstitialCallback) callback).onAdClosed();
		}

		@Override
		public void onAdDisplayed(InMobiInterstitial placement) {
			if (!active) {
				return;
			}
			// onAdDisplayed and onAdDisplayFailed both set shown, which showInterstitial reads to
			// warn about a repeated show.
			shown = true;
			((InterstitialCallback) callback).onAdShown();
		}

		@Override
		public void onAdDisplayFailed(InMobiInterstitial placement) {
			if (!active) {
				return;
			}
			shown = true;
			((InterstitialCallback) callback).onAdFailed(MediationError.ERROR);
		}

		@Override
		public void onAdLoadFailed(Object placement,
				final InMobiAdRequestStatus status) {
			if (!active) {
				return;
			}
			// A pending request is reported as a load error on the main thread 3000 ms later, unless
			// the adapter was destroyed by then.
			if (status.getStatusCode() == InMobiAdRequestStatus.StatusCode.REQUEST_PENDING) {
				// Report a pending request as an error only after a pause.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (active) {
							reportLoadError(status);
						}
					}
				}, 3000);
			} else {
				// Any status other than REQUEST_PENDING is reported at once.
				reportLoadError(status);
			}
		}

		@Override
		public void onAdLoadSucceeded(Object placement) {
			if (!active) {
				return;
			}
			// The posted load runnable resets loaded to false before each load.
			this.loaded = true;
			((InterstitialCallback) callback).onAdLoaded();
		}

		@Override
		public void onAdReceived(InMobiInterstitial placement) {
		}

		@Override
		public void onAdWillDisplay(InMobiInterstitial placement) {
			if (!active) {
			}
		}

		@Override
		public void onRequestPayloadCreated(byte[] placement) {
			if (!active) {
			}
		}

		@Override
		public void onRequestPayloadCreationFailed(InMobiAdRequestStatus status) {
			if (!active) {
			}
		}

		@Override
		public void onRewardsUnlocked(InMobiInterstitial interstitial,
				Map<Object, Object> params) {
			if (!active) {
			}
		}

		@Override
		public void onUserLeftApplication(InMobiInterstitial placement) {
			if (!active) {
			}
		}
	}

	public InMobiInterstitial interstitial;
	public InterstitialEventListener eventListener;
	public AppBrainInterstitialAdapter.Callback callback;

	/**
	 * Setting active to false before dropping the listener stops any callbacks that InMobi still
	 * delivers to it.
	 */
	@Override
	public void onDestroy() {
		if (!UiUtils.isUiThread()) {
			Logger.logError("onDestroy called from non-ui thread.");
		}
		if (interstitial != null) {
			interstitial = null;
		}
		if (this.callback != null) {
			callback = null;
		}
		if (eventListener != null) {
			eventListener.active = false;
			eventListener = null;
		}
	}

	@Override
	public void requestInterstitialAd(Context context, String idString,
			final AppBrainInterstitialAdapter.Callback callback) {
		if (!UiUtils.isUiThread()) {
			Logger.logError("requestInterstitialAd called from non-ui thread.");
		}
		// Each early exit reports MediationError.ERROR and leaves the adapter's fields as they
		// were.
		if (!(context instanceof Activity)) {
			Log.e("AppBrain",
					"The InMobi interstitial only works if the Context is an Activity.");
			((InterstitialCallback) callback).onAdFailed(MediationError.ERROR);
			return;
		}
		Activity activity = (Activity) context;
		MediationIds.Ids ids = MediationIds.parse(idString);
		if (ids == null) {
			((InterstitialCallback) callback).onAdFailed(MediationError.ERROR);
			return;
		}
		// Initialize the InMobi SDK only once.
		String appId = ids.appId;
		// sdkReady stays true unless init throws, and an earlier successful init by either adapter
		// skips init entirely.
		boolean sdkReady = true;
		if (!MediationIds.initialized) {
			try {
				InMobiSdk.init(activity, appId);
				int sdkMode = SdkInfo.mode;
				MediationIds.initialized = true;
			} catch (RuntimeException e) {
				sdkReady = false;
			}
		}
		if (!sdkReady) {
			((InterstitialCallback) callback).onAdFailed(MediationError.ERROR);
			return;
		}
		// These fields replace any set by an earlier request, and the listener given to the
		// constructor receives all of this ad's events.
		this.callback = callback;
		eventListener = new InterstitialEventListener(callback);
		interstitial = new InMobiInterstitial(activity, ids.placementId,
				eventListener);
		// Load the ad on the ui thread
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// If onDestroy ran before this runnable, interstitial is null and the load is
				// skipped.
				if (interstitial == null) {
					return;
				}
				eventListener.loaded = false;
				interstitial.load();
			}
		};
		UiUtils.mainHandler.post(run);
	}

	@Override
	public boolean showInterstitial() {
		// eventListener is null before requestInterstitialAd and after onDestroy.
		if (eventListener == null) {
			return false;
		}
		if (eventListener.shown) {
			Logger.logWarning("Calling show on the same interstitial twice");
		}
		// shown is cleared before every attempt, so the warning fires only if the previous attempt
		// reached onAdDisplayed or onAdDisplayFailed.
		eventListener.shown = false;
		// Readiness comes from InMobi's isReady rather than from the listener's loaded flag.
		if (interstitial != null && interstitial.isReady()) {
			interstitial.show();
			return true;
		}
		return false;
	}

}
