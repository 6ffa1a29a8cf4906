/*
 * Bridge callbacks from an HTML banner: an offer click or opening the offers reports one click to
 * the banner spec, and a close request is only logged.
 */
package app.ads;

import android.content.Context;

import app.banner.AdOptions;
import app.proto.Adtype;
import app.util.ActivityHelper;
import app.util.Logger;

public final class HtmlBannerListener implements AdWebBridge.AdWebCallbacks {
    public final BannerSpec listener;
    public final Context context;
    /**
     * Shared by both click paths, so onClicked fires at most once per listener.
     */
    public boolean clickReported;

    public HtmlBannerListener(Context context, BannerSpec listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onOfferClick() {
        if (!clickReported) {
            clickReported = true;
            listener.onClicked();
        }
    }

    @Override
    public void onClose() {
        // Banners cannot be closed.
        Logger.warn("HTML banner tried to call close()");
    }

    @Override
    public void showOffers() {
        // Offers open as a BANNER interstitial carrying the banner's ad id and placement, on the
        // activity found from the context.
        AdOptions config = new AdOptions();
        config.adId = listener.adId;
        config.setPlacement(listener.placement);

        InterstitialLauncher.AdLoadRequest req =
                new InterstitialLauncher.AdLoadRequest(new ClickHandler(config), Adtype.BANNER);
        InterstitialLauncher.show(ActivityHelper.findActivity(context), req);
        if (!clickReported) {
            clickReported = true;
            listener.onClicked();
        }
    }
}
