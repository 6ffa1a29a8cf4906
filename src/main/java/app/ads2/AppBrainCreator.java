/*
 * Supplies interstitials built on the app.adapi classes. The creator holds a mode flag and an
 * optional OpenMode ad id taken from the config string, and passes both to each
 * AppBrainInterstitial it creates. That interstitial builds a ConfigRef tagged with the platform
 * name i_creator and attaches a ResultCallback that drives the shared load states and the close
 * listener. It then chooses the ad id and starts preloading at once.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;

import app.ads.SdkInterstitial;
import app.ads.RemoteConfig;
import app.ads2.Interstitials.InterstitialCreator;
import app.ads2.Interstitials.InterstitialData;

import app.core.Logger;
import app.core.TaskQueue;

import app.adapi.ConfigRef;
import app.adapi.OpenMode;
import app.adapi.PlatformInfo;
import app.adapi.PreloadTask;
import app.adapi.ResultCallback;

import proto.InterstitialEvent;

public final class AppBrainCreator implements InterstitialCreator {
	public final boolean maybe;
	public final OpenMode adId;

	public AppBrainCreator(boolean maybe, OpenMode adId) {
		// A null ad id is accepted. A non-null id without its interstitial flag only logs a
		// warning and is still kept.
		boolean valid = adId == null || adId.interstitial;
		String message = "Not an interstitial adId: %s";
		if (!valid) {
			try {
				message = String.format("Not an interstitial adId: %s", adId);
			} catch (RuntimeException e) {
				// Keep the unformatted message
			}
			Logger.warnError(message);
		}

		this.maybe = maybe;
		this.adId = adId;
	}

	public static final class AppBrainInterstitial extends InterstitialData {
		public final Context context;
		public final ConfigRef controller;
		public final boolean offerwall;

		public AppBrainInterstitial(Context context, Interstitials.Location location, boolean maybe, OpenMode adId) {
			super(location);
			this.context = context;
			this.offerwall = maybe;

			ResultCallback listener = new ResultCallback() {
				@Override
				public void onLoaded() {
					markReady();
				}

				@Override
				public void onClicked() {
				}

				@Override
				public void onLoadFailed(int errorCode) {
					state = Interstitials.LoadState.ERROR;

					if (closeListener != null) {
						closeListener.onClosed();
					}
				}

				@Override
				public void onDismissed(boolean success) {
					if (closeListener != null) {
						closeListener.onClosed();
					}
				}

				@Override
				public void onShown() {
				}
			};

			PlatformInfo platformSpecialParams = new PlatformInfo();
			controller = new ConfigRef(platformSpecialParams);
			platformSpecialParams.setPlatformName("i_creator");
			controller.setListener(listener);

			// An explicit ad id wins. Without one, only the EXIT location gets
			// OpenMode.EXIT_AD_ID, and other locations leave the controller's id unset.
			if (adId != null) {
				controller.setAdId(adId);
			} else if (location == Interstitials.Location.EXIT) {
				controller.setAdId(OpenMode.EXIT_AD_ID);
			}

			load();
		}

		@Override
		public void load() {
			TaskQueue queue = TaskQueue.main;
			PreloadTask task = new PreloadTask(controller, context);
			queue.ensureReady();
			// Preload right away when the task can't be queued
			if (!TaskQueue.Poster.tryPost(queue.handler, task)) {
				task.run();
			}
		}

		@Override
		public void show() {
			boolean showSucceeded;
			if (offerwall) {
				SdkInterstitial manager = controller.managerProvider.get();
				// The offerwall value is in seconds and defaults to 86400, which gives a delay of
				// 86,400,000 ms; intshsam defaults to 1.0.
				long offerwallIntervalMs = RemoteConfig.getLong("offerwall", 86400) * 1000L;
				double showSampling = RemoteConfig.getDouble("intshsam", 1.0);
				InterstitialEvent.SamplingRule.Builder builder = InterstitialEvent.SamplingRule.newBuilder();
				// Each field write goes through copyOnWrite and sets its bit in bitField0 (1 for
				// delayMillis, 2 for sampleRate) before build() produces the rule.
				builder.copyOnWrite();
				InterstitialEvent.SamplingRule options = builder.instance;
				options.bitField0 |= 1;
				options.delayMillis = offerwallIntervalMs;
				builder.copyOnWrite();
				options = builder.instance;
				options.bitField0 |= 2;
				options.sampleRate = showSampling;
				InterstitialEvent.SamplingRule showOptions = builder.build();
				showSucceeded = manager.show(
						context,
						showOptions,
						RemoteConfig.getDouble("iskip", 0.0),
						null
				);
			} else {
				// This path passes no sampling rule, only the iskip value, which defaults to 0.0.
				double skipProbability = RemoteConfig.getDouble("iskip", 0.0);
				showSucceeded = controller.managerProvider.get().show(
						context,
						null,
						skipProbability,
						null
				);
			}

			// A false result means nothing will be shown, so the listener is called at once
			// instead of waiting for a dismissal.
			if (!showSucceeded) {
				if (closeListener != null) {
					closeListener.onClosed();
				}
			}
		}
	}

	@Override
	public InterstitialData create(Activity activity, Interstitials.Location location) {
		return new AppBrainInterstitial(activity, location, maybe, adId);
	}
}
