/*
 * Turns the AdFetcher.Response passed to onResult into BannerParams and always hands the outcome
 * to the wrapped callback. HTML ads get a configured WebView with a JavaScript bridge and a click
 * URL extended with the ad id and request tag. Other ads take the selected app's data and a
 * template to build an AdViewCreator, using the configured template or a random one. The callback
 * gets null when the response is null, no WebView could be created or no app was selected.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;

import common.ActivityHelper;
import common.Randoms;
import common.ResultCallback;
import common.WebViews;
import proto.AdInfo;
import sdk.AdId;

/**
 * Post-processing of the loaded ad response: either make an html banner, or pick a template and
 * create the banner from it.
 */
public final class BannerLoadCallback implements ResultCallback {
    public final ResultCallback callback;
    public final Context context;
    public final AdItem config;

    public BannerLoadCallback(ContextThemeWrapper context, AdItem config, BannerLoader.Callback callback) {
        this.callback = callback;
        this.context = context;
        this.config = config;
    }

    @Override public final void onResult(Object object) {
        final Context context = this.context;
        AdFetcher.Response result = (AdFetcher.Response) object;
        BannerParams bannerParams = null;
        if (result != null) {
            // Handle html ads.
            AdInfo ads = result.ad;
            if (ads.isHtml()) {
                final WebView webview = WebViews.create(context);
                // If WebViews.create returns null, nothing is built here and the callback receives
                // null.
                if (webview != null) {
                    WebViews.configure(webview);
                    webview.loadData(ads.html, "text/html", "UTF-8");
                    // The bridge exposes HtmlBannerListener, bound to this config and its ad id,
                    // to scripts in the loaded HTML under the fixed name set below.
                    final AdWebBridge jsInterface = new AdWebBridge(ActivityHelper.getActivity(context), false,
                            new HtmlBannerListener(context, config), config.adId);
                    webview.addJavascriptInterface(jsInterface, "appbrain");

                    final StringBuilder sb = new StringBuilder();
                    final AdId adId = config.adId;
                    // Without an ad id neither id nor tag is appended, and the tag is added only
                    // when toTag returns non-null.
                    if (adId != null) {
                        sb.append("&").append("id").append("=").append(String.valueOf(adId.id));
                        String tag = AdRequests.toTag(config.requestTag);
                        if (tag != null)
                            sb.append("&").append("tag").append("=").append(tag);
                    }
                    // With id 7 and tag t this yields clickUrl&id=7&tag=t&html=1, and html=1 is
                    // appended even when no id is known.
                    final String clickUrl = ads.clickUrl + sb.toString() + "&html=1";

                    bannerParams = new HtmlBannerParams(webview, clickUrl);
                }
            } else { // Ad without html.
                final AdData adData;
                final AdConstants.Template adTemplate;
                // A negative index means no app was selected, so no banner is built.
                final int index = result.selectedAppIndex();
                if (index < 0)
                    adData = null;
                else
                    adData = new AdData(ads, index);
                if (adData != null) {
                    // Pick a random template when the configured one is out of range or does not
                    // match whether the ad has a description.
                    final boolean hasDescription = !TextUtils.isEmpty(adData.description);
                    // templatesWithDescription must stay sorted for these binarySearch lookups to
                    // work.
                    int desiredTemplate = config.template;
                    final boolean templateHasDescription =
                            Arrays.binarySearch(AdConstants.templatesWithDescription, desiredTemplate) >= 0;
                    // An in-range template that matches the description state is kept; anything
                    // else is replaced by a random candidate.
                    if (desiredTemplate < 0 || desiredTemplate >= 4 || hasDescription != templateHasDescription) {
                        final ArrayList<Integer> arrayList = new ArrayList<>();
                        // Ads with a description may use any of the four templates, and ads
                        // without one only those absent from templatesWithDescription.
                        for (int k = 0; k < 4; k++) {
                            if (hasDescription || Arrays.binarySearch(AdConstants.templatesWithDescription, k) < 0)
                                arrayList.add(k);
                        }
                        desiredTemplate = arrayList.get(Randoms.random.nextInt(arrayList.size()));
                    }

                    // The check above keeps desiredTemplate within 0..3, so the default branch is
                    // reached only if that range changes.
                    switch (desiredTemplate) {
                        default:
                            throw new IllegalStateException("Invalid index for SingleAppBannerRenderer: " + desiredTemplate);
                        case 3:
                            adTemplate = new AdConstants.FourthTemplate();
                            break;
                        case 2:
                            adTemplate = new AdConstants.ThirdTemplate();
                            break;
                        case 1:
                            adTemplate = new AdConstants.SecondTemplate();
                            break;
                        case 0:
                            adTemplate = new AdConstants.FirstTemplate();
                            break;
                    }

                    // Templates that don't use a margin get 0, whatever config.imageMargin says.
                    final int imageMargin = adTemplate.usesMargin ? config.imageMargin : 0;
                    bannerParams = new AdViewCreator(context, desiredTemplate, imageMargin, adTemplate, config,
                            adData);
                }
            }
        }
        callback.onResult(bannerParams);
    }
}
