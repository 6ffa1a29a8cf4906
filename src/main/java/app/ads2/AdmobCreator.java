/*
 * Supplies Google Mobile Ads interstitials to the Interstitials registry. Each AdmobInterstitial
 * starts an asynchronous load in its constructor. On success it keeps the loaded ad, attaches a
 * CloseRelay so that a dismissal reaches closeListener, and calls markReady. On failure it sets
 * ERROR and calls closeListener, so a caller waiting on a show request can continue.
 */
package app.ads2;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import app.ads2.Interstitials.InterstitialCreator;
import app.ads2.Interstitials.InterstitialData;
import app.core.Logger;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdmobCreator implements InterstitialCreator {
	public final String adUnitId;

	public AdmobCreator(String adUnitId) {
		this.adUnitId = adUnitId;

		// An empty id only logs a warning; create then returns null instead of an interstitial.
		Logger.requireOrWarn("Provide ad unit ID", !TextUtils.isEmpty(adUnitId));
	}

	public static final class AdmobInterstitial extends InterstitialData {
		public final Activity activity;
		public final String adUnitId;
		public InterstitialAd interstitial;

		public AdmobInterstitial(Activity activity, String adUnitId, Interstitials.Location location) {
			super(location);
			this.activity = activity;
			this.adUnitId = adUnitId;

			load();
		}

		@Override
		public void load() {
			// Clearing the field first means a reload keeps no earlier ad while the new request is
			// running.
			interstitial = null;
			AdRequest request = new AdRequest.Builder().build();

			InterstitialAd.load(activity, adUnitId, request,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							interstitial = interstitialAd;
							interstitialAd.setFullScreenContentCallback(
									new CloseRelay(AdmobInterstitial.this)
							);

							markReady();
						}

						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							state = Interstitials.LoadState.ERROR;
							if (closeListener != null) {
								closeListener.onClosed();
							}
						}
					});
		}

		@Override
		public void show() {
			// interstitial is set only in onAdLoaded, before markReady, so this expects a finished
			// load; Interstitials.show calls it only for READY data.
			interstitial.show(activity);
		}
	}

	@Override
	public InterstitialData create(Activity activity, Interstitials.Location location) {
		if (TextUtils.isEmpty(adUnitId)) {
			return null;
		}
		return new AdmobInterstitial(activity, adUnitId, location);
	}
}
