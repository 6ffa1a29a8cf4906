/*
 * Opens the store or landing page for an ad unit's target package, then runs an optional
 * completion callback. With an overlay link and an Activity behind the context, it fills in the
 * link's placeholders and routes it through DeepLinkRouter. Otherwise it takes the entry's href
 * with the same placeholders, or builds a URL from the package name, and starts an ACTION_VIEW
 * intent.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import app.ads.DeepLinkRouter;
import app.ads.LinkTracker;

import app.core.ActivityHelper;
import app.core.ActivityDelegate;
import app.core.PackageUtil;

import shared.EventLogger;

import com.zalnonex.ads.AdManager;

public final class StoreLinkOpener implements Runnable {
	public final AdManager.AdConfig tracker;
	public final Context context;
	public final AdManager.AdEntry adData;
	public final AdManager.AdUnit target;
	public final String source;
	public final String campaign;
	public final Runnable onDone;

	public StoreLinkOpener(AdManager.AdConfig tracker, Context context, AdManager.AdEntry adData, AdManager.AdUnit target, String source, String campaign, Runnable onDone) {
		this.tracker = tracker;
		this.context = context;
		this.adData = adData;
		this.target = target;
		this.source = source;
		this.campaign = campaign;
		this.onDone = onDone;
	}

	@Override
	public void run() {
		Context context = this.context;
		Activity activity = ActivityHelper.findActivity(context);

		AdManager.AdEntry adData = this.adData;
		String overlayHref = adData.overlay;

		AdManager.AdUnit target = this.target;
		String source = this.source;
		String campaign = this.campaign;
		// The overlay path needs both values; without an Activity the plain intent path is used
		// even if an overlay link exists.
		if (overlayHref != null && activity != null) {
			String packageName = target.packageName;
			String url = overlayHref
					.replace("__CAMPAIGN__", campaign)
					.replace("__SRC__", source)
					.replace("__TARGET__", packageName);
			// The tracker is created once and kept on the AdConfig, so later openers that share
			// this config reuse it.
			if (tracker.tracker == null) {
				tracker.tracker = new LinkTracker();
			}
			DeepLinkRouter.handleUrl(activity, url, 0, tracker.tracker);
		} else {
			String url = adData.href;
			String packageName = target.packageName;

			if (url == null) {
				boolean hasAppUrl = false;
				// The break means only the first matching prefix counts. Setting "1" builds an app
				// URL and tags the campaign with _i1, "0" only adds _i0, and any other value
				// leaves the campaign unchanged.
				for (String knownPrefix : PackageUtil.KNOWN_PREFIXES) {
					if (packageName.startsWith(knownPrefix)) {
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
						String setting = prefs.getString("apgintrs", null);
						if (TextUtils.equals("1", setting)) {
							// Takes the text after the last dot, so com.example.game gives game.
							// With no dot, lastIndexOf returns -1 and the whole name is used.
							String lastPathSegment = packageName.substring(packageName.lastIndexOf('.') + 1);
							campaign = EventLogger.withSuffix(campaign, "_i1");
							url = ActivityDelegate.buildUrl(lastPathSegment, source, campaign);
							hasAppUrl = true;
						} else if (TextUtils.equals("0", setting)) {
							campaign = EventLogger.withSuffix(campaign, "_i0");
						}
						break;
					}
				}
				if (!hasAppUrl) {
					// The referrer is URL-encoded: source S and campaign C give
					// utm_source%3DS%26utm_medium%3Dscmref%26utm_campaign%3DC.
					url = "market://details?id=" + packageName +
							"&referrer=utm_source%3D" + source +
							"%26utm_medium%3Dscmref%26utm_campaign%3D" + campaign;
				}
			} else {
				url = url
						.replace("__CAMPAIGN__", campaign)
						.replace("__SRC__", source)
						.replace("__TARGET__", packageName);
			}

			// Any failure to start the intent, such as no app handling the URL, shows a short
			// toast instead of propagating.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(context, "Sorry, there was an error starting Google Play.", Toast.LENGTH_SHORT).show();
			}
		}

		// onDone runs after either path, even when starting the intent failed.
		Runnable onDone = this.onDone;
		if (onDone != null) {
			onDone.run();
		}
	}
}
