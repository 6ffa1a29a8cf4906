package com.appbrain.facebook;

import com.appbrain.mediation.AppBrainBannerAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import ab.mediation.cache.FailureReason;
import mediation.MediatedBanner;

/**
 * Forwards Audience Network banner events to the callback, which must be a MediatedBanner.
 */
public final class FacebookAppBrainBannerAdapter$a implements AdListener {
    public final AppBrainBannerAdapter.a_2 val$a;

    public FacebookAppBrainBannerAdapter$a(AppBrainBannerAdapter.a_2 listener) {
        this.val$a = listener;
    }

    @Override
    public final void onAdClicked(Ad ad) {
        ((MediatedBanner) val$a).onClicked();
    }

    /**
     * Impressions are not forwarded.
     */
    @Override
    public final void onLoggingImpression(Ad ad) {}

    @Override
    public final void onAdLoaded(Ad ad) {
        ((MediatedBanner) val$a).onLoaded();
    }

    @Override
    public final void onError(Ad ad, AdError error) {
        FailureReason reason;
        // Only no-fill maps to NO_FILL; every other error code reports ERROR.
        if (error.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
            reason = FailureReason.NO_FILL;
        } else {
            reason = FailureReason.ERROR;
        }
        ((MediatedBanner) val$a).onLoadFailed(reason);
    }
}
