/*
 * Builds a rendered ad view for one banner slot, together with the click URL that the view
 * reports. createView resolves an orientation, picks the banner type and renderer, and appends
 * banner, id and tag parameters to the ad's URL prefix. It then wires a click listener that
 * records the click and passes the content and a width-scaled image URL to the renderer. All other
 * inputs come from final fields set in the constructor, so repeated calls differ only by configKey
 * and widthPx.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import common.ActivityHelper;
import common.PathFormatter;
import text.QueryBuilder;

public final class AdViewCreator extends AdBuilder {
    public final Context context;
    public final int type;
    public final int index;
    public final AdConstants.AdRenderer renderer;
    public final BannerSpec item;
    public final AdData adInfo;
    public final boolean tracked;

    public AdViewCreator(Context context, int type, int index, AdConstants.AdRenderer renderer,
                               BannerSpec item, AdData adInfo) {
        this.context = context;
        this.type = type;
        this.index = index;
        this.renderer = renderer;
        this.item = item;
        this.adInfo = adInfo;
        // The constructor fixes tracked to false, so createView asks getOrientation rather than
        // forcing orientation 1.
        this.tracked = false;
    }

    @Override
    public final AdResult createView(int configKey, int widthPx) {
        int resolvedOrientation = tracked ? 1 : getOrientation(configKey, widthPx);
        int position = this.type;
        AdConstants.AdRenderer renderer = this.renderer;
        // Ordinal 1 falls back to banner type 7 with the default renderer, ordinal 2 shows nothing
        switch (androidx.fragment.app.Ordinals.ordinal(resolvedOrientation)) {
            case 1:
                position = 7;
                renderer = AdConstants.DEFAULT_RENDERER;
                break;
            case 2:
                return null;
        }

        // index selects both the SIZES entry and the low part of the banner code, so it must lie
        // within SIZES or an ArrayIndexOutOfBoundsException is thrown.
        AdConstants.Palette size = AdConstants.SIZES[this.index];
        StringBuilder url = new StringBuilder();

        // For example, type 3 with index 2 gives 3*1000 + 4096 + 2 = 7098; after the ordinal-1
        // fallback the type becomes 7, giving 11098.
        int bannerCode = position * 1000 + 4096 + this.index;

        url.append("&").append("bt").append("=").append(String.valueOf(bannerCode));
        // id and tag are added only when the item has an identifier, and a null tag encoding
        // leaves out the tag parameter.
        if (item.identifier != null) {
            url.append("&").append("id").append("=").append(String.valueOf(item.identifier.id));
            String tags = AdRequests.encode(item.tags);

            if (tags != null) {
                QueryBuilder.appendParam(url, "&", "tag", "=", tags);
            }
        }

        String mAdClickUrl = this.adInfo.urlPrefix + url.toString();

        // The listener captures the click URL built for this view, logs an install attempt only
        // when installTracking is set, and notifies the item after tracking.
        View.OnClickListener clickListener = v -> {
            Activity activity = ActivityHelper.getActivity(context);
            AdData adData = this.adInfo;

            ClickTracker.track(activity, adData.campaign,
                    new ClickTracker.ClickEvent(adData.installTracking, adData.clickId,
                            mAdClickUrl, adData.clickUrl, adData.position)

            );

            if (adData.installTracking) {
                Analytics.AnalyticsLogger.INSTANCE.recordInstallAttempt(adData.clickId, mAdClickUrl, adData.clickUrl);
            }
            item.notifyClicked();
        };

        AdConstants.AdContent content = new AdConstants.AdContent(
                this.adInfo.title,
                this.adInfo.subtitle,
                this.adInfo.caption,
                clickListener
        );

        String formattedImageUrl = PathFormatter.format(this.adInfo.rawPath, widthPx, 3);

        // Relative paths from the formatter are made absolute against the API base URL; absolute
        // ones pass through unchanged.
        if (formattedImageUrl.startsWith("/")) {
            formattedImageUrl = ApiConfig.BASE_URL + formattedImageUrl;
        }

        AdConstants.AdRequest request = new AdConstants.AdRequest(
                content,
                formattedImageUrl,
                size,
                configKey,
                widthPx
        );

        View renderedView = renderer.render(context, request);

        return new AdResult(renderedView, mAdClickUrl);
    }
}
