/*
 * Loads an InMobi banner for AppBrain mediation. It needs an Activity context and an id string
 * that MediationIds can parse. It initializes the InMobi SDK at most once per process, using the
 * MediationIds.initialized flag that the interstitial adapter also uses. It then builds a banner
 * sized for the device and forwards load, failure and click events to the callback. getView
 * returns the banner from the most recent loadBanner call, or null before the first one.
 */
package com.appbrain.inmobi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.appbrain.mediation.AppBrainBannerAdapter;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import ads.mediation.callback.BannerCallback;
import ads.mediation.callback.MediationError;

import util.DisplayUtils;
import util.SdkInfo;
import util.UiUtils;

import java.util.Map;

import app.mediation.inmobi.MediationIds;

/**
 * Adapter to display an InMobi banner.
 */
public class InMobiAppBrainBannerAdapter implements AppBrainBannerAdapter {
	public InMobiBanner banner;

	@Override
	public void onResume() {
		// Do nothing.
	}

	@Override
	public void onPause() {
		// Do nothing.
	}

	@Override
	public void onDestroy() {
		// Do nothing.
	}

	@Override
	public View getView() {
		return banner;
	}

	@Override
	public boolean loadBanner(Context context, String idString,
			final AppBrainBannerAdapter.Callback listener) {
		// Returning false on these early exits tells the caller the load never started, and no
		// callback is invoked.
		if (!(context instanceof Activity)) {
			Log.e("AppBrain",
					"The InMobi banner only works if the Context is an Activity.");
			return false;
		}
		Activity activity = (Activity) context;
		MediationIds.Ids ids = MediationIds.parse(idString);
		if (ids == null) {
			return false;
		}
		// Initialize the InMobi SDK only once.
		String appId = ids.appId;
		boolean sdkReady;
		// A RuntimeException from init leaves the shared flag false, so a later banner or
		// interstitial request tries to initialize again.
		if (!MediationIds.initialized) {
			sdkReady = false;
			try {
				InMobiSdk.init(activity, appId);
				int sdkMode = SdkInfo.mode;
				MediationIds.initialized = true;
				sdkReady = true;
			} catch (RuntimeException e) {
				// Initialization failed, sdkReady stays false.
			}
		} else {
			sdkReady = true;
		}
		if (!sdkReady) {
			return false;
		}
		banner = new InMobiBanner(activity, ids.placementId);
		// Tablets get a 728x90 dp banner and other devices 320x50 dp, converted to pixels for the
		// layout params.
		if (UiUtils.isTablet(context)) {
			banner.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils
					.dpToPx(728), DisplayUtils.dpToPx(90)));
		} else {
			banner.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils
					.dpToPx(320), DisplayUtils.dpToPx(50)));
		}
		// The listener must also implement BannerCallback, because every event casts it to that
		// type.
		banner.setListener(new BannerAdEventListener() {
			@Override
			public void onAdLoadSucceeded(Object placement) {
				((BannerCallback) listener).onAdLoaded();
			}

			@Override
			public void onAdLoadFailed(Object placement,
					InMobiAdRequestStatus status) {
				status.getMessage();
				MediationError error = MediationError.ERROR;
				// Only NO_FILL becomes MediationError.NO_FILL, and every other status code is
				// reported as ERROR.
				if (status.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {
					error = MediationError.NO_FILL;
				}
				((BannerCallback) listener).onAdFailed(error);
			}

			@Override
			public void onAdClicked(Object placement, Map<Object, Object> info) {
				((BannerCallback) listener).onAdClicked();
			}
		});
		// Returning true means only that loading began; the result arrives later through the
		// listener set above.
		banner.load();
		return true;
	}

}
