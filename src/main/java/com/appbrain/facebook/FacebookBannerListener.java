/*
 * Translates Audience Network banner events into mediation callbacks for clicks, loads and load
 * failures, and ignores impressions. The callback must be a MediatedBanner, because each forwarded
 * event casts to it and any other class throws ClassCastException.
 */
package com.appbrain.facebook;

import com.appbrain.mediation.AppBrainBannerAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import ab.mediation.cache.FailureReason;
import mediation.MediatedBanner;

public final class FacebookBannerListener implements AdListener {
    public final AppBrainBannerAdapter.Callback callback;

    public FacebookBannerListener(AppBrainBannerAdapter.Callback listener) {
        this.callback = listener;
    }

    @Override
    public final void onAdClicked(Ad ad) {
        ((MediatedBanner) callback).onClicked();
    }

    @Override
    public final void onLoggingImpression(Ad ad) {}

    @Override
    public final void onAdLoaded(Ad ad) {
        ((MediatedBanner) callback).onLoaded();
    }

    @Override
    public final void onError(Ad ad, AdError error) {
        FailureReason reason;
        // Only the no-fill code maps to NO_FILL; every other error code becomes ERROR.
        if (error.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
            reason = FailureReason.NO_FILL;
        } else {
            reason = FailureReason.ERROR;
        }
        ((MediatedBanner) callback).onLoadFailed(reason);
    }
}
