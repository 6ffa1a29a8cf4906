package app.ads2;

import android.app.Activity;
import android.text.TextUtils;

import d5.f_2;
import d5.l_2;

import app.ads2.Interstitials.InterstitialCreator;
import app.ads2.Interstitials.InterstitialData;
import app.core.Logger;

import n5.a_2;
import n5.b_2;

/**
 * Creates AdMob interstitials for one ad unit ID. An empty ID makes create() return null instead
 * of an interstitial.
 */
public final class AdmobCreator implements InterstitialCreator {
	public static final int DEFAULT_FLAGS = 0;

	public final String adUnitId;

	public AdmobCreator(String adUnitId) {
		this.adUnitId = adUnitId;

		// An empty ID only warns here, so construction still succeeds.
		Logger.requireOrWarn("Provide ad unit ID", !TextUtils.isEmpty(adUnitId));
	}

	public static final class AdmobInterstitial extends InterstitialData {
		public final Activity activity;
		public final String adUnitId;
		public a_2 interstitial;

		public AdmobInterstitial(Activity activity, String adUnitId, Interstitials.Location location) {
			super(location);
			this.activity = activity;
			this.adUnitId = adUnitId;

			// Loading starts as soon as the interstitial is constructed.
			load();
		}

		@Override
		public void load() {
			// Cleared first so that a reload never keeps the previous ad.
			interstitial = null;
			f_2 request = new f_2(new f_2.a_2());

			a_2.load(activity, adUnitId, request,
					new b_2() {
						@Override
						public void onAdLoaded(a_2 interstitialAd) {
							interstitial = interstitialAd;
							interstitialAd.setFullScreenContentCallback(
									new CloseRelay(AdmobInterstitial.this)
							);

							// If show was requested while loading, this shows the ad right away.
							markReady();
						}

						@Override
						public void onAdFailedToLoad(l_2 loadAdError) {
							// A load error reports closed at once so that a waiting caller can
							// continue.
							state = Interstitials.LoadState.ERROR;

							String message = loadAdError.b;
							if (closeListener != null) {
								closeListener.onClosed();
							}
						}
					});
		}

		@Override
		public void show() {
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
