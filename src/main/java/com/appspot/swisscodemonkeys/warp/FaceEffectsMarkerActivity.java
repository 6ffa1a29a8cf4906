/*
 * Marker screen that styles its next button and picks a video ad provider when it is created.
 * onCreate reads ad weights and a video ad rate from server settings, draws random numbers to
 * choose a provider, and stores it in adProvider. The static videoAdClicked flag is saved and
 * restored with the instance state; when it is set, onResume calls presenter.resumeVideoAd.
 */
package com.appspot.swisscodemonkeys.warp;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.ServerSettings;
import androidx.fragment.app.Ordinals;

import app.face.WarpResources;

import api.SettingsBridge;

import videoads.AdSettings;
import videoads.NoVideoAdProvider;
import videoads.RewardedVideoAdProvider;
import videoads.VideoAdProvider;
import videoads.VideoAdWrapper;

import app.gallery.GalleryApplication;
import app.gallery.TypefaceEffectInfo;

public class FaceEffectsMarkerActivity extends MarkerActivity {

	public static long adShownTime;

	/**
	 * Static, so it is shared by every instance; each onCreate overwrites it and sets it to false
	 * when there is no saved state.
	 */
	public static boolean videoAdClicked = false;

	public VideoAdProvider adProvider;

	@Override
	public final FaceEffectsMarkerPresenter createPresenter() {
		return new FaceEffectsMarkerPresenter(this,
						this,
						this,
						((GalleryApplication) getApplication()).newActivityHelper(this));
	}

	@Override
	public final void setContentLayout() {
		setContentView(R.layout.warp_marker_activity);
	}

	@Override
	public final void onViewsReady() {
		Resources resources = getResources();
		// The next button gets its background and the shared typeface once the base class reports
		// the views are ready.
		nextButton.setBackground(
				WarpResources.loadBitmapDrawable(resources,
						R.drawable.bg_btn_next));
		TypefaceEffectInfo theme = (TypefaceEffectInfo) GalleryApplication.storage;
		nextButton.setTypeface(theme.typeface);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoAdClicked = savedInstanceState != null &&
				savedInstanceState.getBoolean("videoAdClicked", false);

		AdSettings settings = new AdSettings();
		final String unityAdsGameId = getString(R.string.unity_id);
		double admobWeight = 1.0;
		settings.videoAdRate = 1.0;
		ServerSettings adHelper = new ServerSettings();
		SettingsBridge config = ServerSettings.settings();
		try {
			Double.parseDouble(config.getString("unity_ads", Double.toString(1.0)));
		} catch (NumberFormatException e) {
		}
		// Each setting is read as a string with "1.0" as default; if it does not parse, the
		// previous value stays, e.g. admobWeight stays 1.0.
		try {
			admobWeight = Double.parseDouble(config.getString("rewarded_admob_ads", Double.toString(1.0)));
		} catch (NumberFormatException e) {
		}
		VideoAdProvider provider = new NoVideoAdProvider();
		double videoAdRate = 0.0;
		try {
			// If video_ads does not parse, the rate stays 0.0, so no ad path is taken.
			videoAdRate = Double.parseDouble(config.getString("video_ads", Double.toString(settings.videoAdRate)));
		} catch (NumberFormatException e) {
		}
		// Math.random lies in [0, 1), so a rate of 1.0 always enters, 0.0 never does, and 0.25
		// enters about a quarter of the time.
		if (Math.random() < videoAdRate) {
			boolean adsAvailable = !TextUtils.isEmpty(null);
			if (!adsAvailable) {
				admobWeight = 0.0;
			}
			double totalWeight = 0.0 + admobWeight;
			// A random draw scaled by the total weight chooses between 2 and 3 as the input to
			// Ordinals.ordinal, and the provider follows from the ordinal it returns.
			int choice = Ordinals.ordinal(Math.random() * totalWeight - 0.0 < admobWeight && adsAvailable ? 2 : 3);
			if (choice != 0) {
				// Ordinal 1 builds a rewarded provider, wrapped in VideoAdWrapper unless it is one
				// already. Any other nonzero value except 2 keeps NoVideoAdProvider. Ordinals 0
				// and 2 fall through to a new NoVideoAdProvider.
				if (choice == 1) {
					RewardedVideoAdProvider rewarded = new RewardedVideoAdProvider(this, adHelper);
					provider = (Object) rewarded instanceof VideoAdWrapper ? rewarded : new VideoAdWrapper(rewarded);
					adProvider = provider;
					return;
				}
				if (choice != 2) {
					adProvider = provider;
					return;
				}
			}
			provider = new NoVideoAdProvider();
		}
		adProvider = provider;
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (videoAdClicked) {
			// The flag is set elsewhere; when it is true on return, the presenter resumes the
			// video ad flow.
			presenter.resumeVideoAd();
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the flag survives the activity being recreated.
		outState.putBoolean("videoAdClicked", videoAdClicked);
	}
}
