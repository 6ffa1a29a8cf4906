package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.core.PackageInfoProvider;

/** Opens the target of an ad click: an app's deep link, its store listing, or the click url. */
public final class ClickTracker {
    public static final class ClickEvent {
        public final boolean track;
        public final String clickUrl;
        public final String browserMode;
        public final String browserFacade;
        public final int index;

        public ClickEvent(boolean track, String clickUrl, String browserMode, String browserFacade, int index) {
            this.track = track;
            this.clickUrl = clickUrl;
            this.browserMode = browserMode;
            this.browserFacade = browserFacade;
            this.index = index;
        }
    }

    public static void track(Activity activity, String offerId, ClickEvent event) {
        // Logged before anything opens, so the click is counted even when nothing can open it.
        Analytics.AnalyticsEvent log = new Analytics.AnalyticsEvent(13, "open_click");
        log.setMessage(offerId + " " + event.clickUrl + " " + event.index);
        log.submit();
        Uri uri = Uri.parse(event.clickUrl);
        // The plain view intent is the last resort; its failure is ignored.
        if (!handle(activity, uri)) {
            openUrl(activity, uri);
        }
    }

    /** Handles app links: a deep link another app opens, or a store listing. */
    public static boolean handle(Activity activity, Uri uri) {
        return openDeepLink(activity, uri) || openStoreLink(activity, uri);
    }

    /** A link with a scheme other than http(s) and market is offered to the app that handles it. */
    public static boolean openDeepLink(Activity activity, Uri uri) {
        String scheme = uri.getScheme();
        // Links without a scheme, web links and market links are left to the store check or the
        // plain url.
        if (scheme == null || "http".equals(scheme) || "https".equals(scheme) || "market".equals(scheme)) {
            return false;
        }
        // False when no app handles the scheme, so the store check runs next.
        return openUrl(activity, uri);
    }

    /** market://details and play.google.com/store/apps/details links open the app's listing. */
    public static boolean openStoreLink(Activity activity, Uri uri) {
        boolean market = "market".equals(uri.getScheme());
        boolean web = "play.google.com".equals(uri.getHost()) && uri.getPath() != null
                && uri.getPath().startsWith("/store/apps/details");
        // Both forms carry the package in "id"; a link without it is not handled here.
        String packageName = market || web ? uri.getQueryParameter("id") : null;
        if (packageName == null) {
            return false;
        }
        PackageInfoProvider.openStoreListing(activity, packageName, "");
        return true;
    }

    /** One parameter of a click's label, which the offer wall gives as a query ("a=1&b=2"). */
    public static String getClickParam(String label, String key) {
        // The leading "?" lets Uri parse the label as a query: label "a=1&b=2" with key "b" gives
        // "2", a missing key gives null.
        return Uri.parse("?" + label).getQueryParameter(key);
    }

    public static boolean openUrl(Activity activity, Uri uri) {
        try {
            // Any exception, such as ActivityNotFoundException, gives false instead of crashing
            // the click.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
