/*
 * Connects Chartboost interstitials to the Google Mobile Ads custom-event interface. Two static
 * weak references track the listener waiting for an ad to cache (pendingAd) and the listener whose
 * ad is being shown (currentAd). The static ChartboostListener delegate reads these references to
 * route SDK events. Because the references and the location are static, only one pending and one
 * current listener are tracked at a time across all instances. Once a listener has been garbage
 * collected, its events are dropped.
 */
package com.zalnonex.chartboost;

import android.content.Context;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventListener;

import java.lang.ref.WeakReference;

public class ChartboostInterstitialAdapter implements CustomEventInterstitial {

	public CustomEventInterstitialListener ad;

	public static WeakReference<CustomEventInterstitialListener> pendingAd;
	public static WeakReference<CustomEventInterstitialListener> currentAd;

	public static CustomEventInterstitialListener getCurrentAd() {
		return currentAd != null ? currentAd.get() : null;
	}

	/**
	 * Every instance uses this one location for caching, checking and showing, and setLocation
	 * changes it for all of them.
	 */
	public static String location = "Home Screen";

	static public void setLocation(String location) {
		ChartboostInterstitialAdapter.location = location;
	}

	@Override
	public void onDestroy() {
		// currentAd is cleared only if it belongs to this instance, so another adapter's ad that
		// is being shown keeps its events.
		if (getCurrentAd() == ad) {
			currentAd = null;
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void requestInterstitialAd(Context context, CustomEventInterstitialListener ad,
			String unitId, MediationAdRequest params, Bundle extras) {
		String msg = "Received an interstitial ad request for " + unitId + " "
				+ ad;
		this.ad = ad;
		// An ad that is already cached is reported as loaded at once, without touching pendingAd.
		// A second request made before caching finishes replaces pendingAd, so only the latest
		// listener hears the result.
		if (Chartboost.hasInterstitial(location)) {
			ad.onAdLoaded();
		} else {
			pendingAd = new WeakReference<>(ad);
			Chartboost.cacheInterstitial(location);
		}
	}

	@Override
	public void showInterstitial() {
		// currentAd is set before showing so that display, click and close events reach this
		// instance's listener.
		currentAd = new WeakReference<>(ad);
		Chartboost.showInterstitial(location);
	}

	public static class ChartboostListener extends ChartboostDelegate {

		/**
		 * Returning true lets Chartboost display and request every interstitial, whatever the
		 * location.
		 */
		@Override
		public boolean shouldDisplayInterstitial(String location) {
			return true;
		}

		@Override
		public void didClickInterstitial(String location) {
			CustomEventListener ad = getCurrentAd();
			if (ad != null) {
				ad.onAdClicked();
			}
			// currentAd is read again because the onAdClicked call may have changed it.
			ad = getCurrentAd();
			if (ad != null) {
				ad.onAdLeftApplication();
			}
		}

		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;
		}

		@Override
		public void didCacheInterstitial(String location) {
			CustomEventInterstitialListener ad = pendingAd != null ? pendingAd.get() : null;

			if (ad != null) {
				ad.onAdLoaded();
			}
			// Clearing pendingAd after either outcome keeps a later cache event from reaching a
			// listener that already has its answer.
			pendingAd = null;
		}

		@Override
		public void didFailToLoadInterstitial(String location,
				CBError.CBImpressionError error) {

			CustomEventListener ad = pendingAd != null ? pendingAd.get() : null;
			if (ad != null) {
				// Every Chartboost load failure is reported with the same code, and the CBError is
				// not inspected.
				ad.onAdFailedToLoad(3);
			}
			pendingAd = null;
		}

		@Override
		public void didDismissInterstitial(String location) {
			CustomEventListener ad = getCurrentAd();
			if (ad != null) {
				ad.onAdClosed();
			}
			// The SDK calls both dismiss and close: the first of them reports the close.
			currentAd = null;
		}

		@Override
		public void didCloseInterstitial(String location) {
			CustomEventListener ad = getCurrentAd();
			if (ad != null) {
				ad.onAdClosed();
			}
			// A close that follows a dismiss finds currentAd null, so onAdClosed is reported only
			// once.
			currentAd = null;
		}

		@Override
		public void didDisplayInterstitial(String location) {
			CustomEventListener ad = getCurrentAd();
			if (ad != null) {
				ad.onAdOpened();
			}
		}
	}
}
