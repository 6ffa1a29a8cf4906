/*
 * Application class that supplies the app's factories and startup work. It creates an
 * ActivityHolder for each activity, a TypefaceEffectInfo with share texts, video strings and the
 * title typeface, and an EditSession cache backed by an ExampleEntryLoader. onCreate calls the
 * base class first, then runs the setup, services, theme callbacks, promotion and registry calls
 * in order.
 */
package com.appspot.swisscodemonkeys.warp;

import android.app.Activity;
import android.graphics.Typeface;

import app.ads.AppPromotion;
import app.face.AsyncLoader;
import app.face.FaceEffectConfig;
import app.service.Services;

import app.cache.EditSession;
import app.gallery.ExampleEntryLoader;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import platform.AppRegistry;

import setup.AppSetup;

import app.gallery.ActivityHolder;
import app.gallery.GalleryApplication;
import app.gallery.TypefaceEffectInfo;
import app.core.MoreAppsLabel;
import app.core.ThemeCallbacks;

public class FaceEffectsApplication
		extends GalleryApplication {

	// Languages for which we use the default bold font, instead of the fancy
	// title font.

	public static final HashSet
			boldFontLanguages = new HashSet(
			Arrays.asList(new String[]{"ru", "ko", "ja"}));


	@Override
	public final ActivityHolder newActivityHelper(
			Activity activity) {
		return new ActivityHolder(activity);
	}

	@Override
	public final TypefaceEffectInfo newStorage() {
		Typeface theTypeface = null;
		try {
			final String deviceLanguage =
					Locale.getDefault().getLanguage().toLowerCase();
			if (boldFontLanguages.contains(deviceLanguage)) {
				theTypeface = Typeface.DEFAULT_BOLD;
			}
		} catch (Exception e) {
			theTypeface = Typeface.DEFAULT_BOLD;
		}
		if (theTypeface == null) {
			theTypeface = Typeface.createFromAsset(getAssets(), "BowlbyOneSC.ttf");
		}

		final String appUrl = getString(R.string.app_url);
		String appNameAndUrl = getString(R.string.warp_app_name) + " " + appUrl;
		final String videoTitle = getString(R.string.video_title_warp);
		final String videoSignature =
				getString(R.string.video_signature_warp);
		final String videoShareText =
				getString(R.string.video_share_text_warp);
		// The link is built from this app's package name with an install query parameter.
		final String ytAppBrainUrl =
				"http://www.appbrain.com/app/" + getPackageName() + "?install" +
						"=yt";

		final String ytLinkSubject =
				getResources().getString(R.string.video_yt_link_subject);
		final String ytLinkDescription =
				getResources().getString(R.string.video_yt_link_description,
						appNameAndUrl);

		// Bundles the video title, signature, share text and link for video exports.
		final FaceEffectConfig.FaceGuide faceGuide = new FaceEffectConfig.FaceGuide(
				videoTitle,
				videoSignature,
				videoShareText,
				ytAppBrainUrl);
		final String fbShareText = getString(R.string.share_text_warp);
		final String tShareText = getString(R.string.share_text_warp_twitter);
		final String appName = getString(R.string.warp_app_name);
		return new TypefaceEffectInfo(fbShareText,
				tShareText,
				appName,
				appUrl,
				faceGuide,
				theTypeface);
	}

	@Override
	public final EditSession newCache() {
		return new EditSession(this, new ExampleEntryLoader(this, new AsyncLoader()));
	}

	@Override
	public final void onCreate() {
		super.onCreate();

		AppSetup.apply(this);

		Services.init();

		// These four theme resources are passed to callbacks registered for every activity's
		// lifecycle.
		final int[] themes = new int[]{R.drawable.app_background,
									   R.color.gold_bg, R.color.blue_bg, R.color.gray_bg};
		registerActivityLifecycleCallbacks(new ThemeCallbacks(themes));

		AppPromotion.register(new MoreAppsLabel(getString(R.string.more_apps)));

		AppPromotion.init();

		AppRegistry
		.getInstance()
		.register(this);
	}
}
