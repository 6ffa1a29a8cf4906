/*
 * Passes an Audience Network interstitial's lifecycle to the mediation callback: load, failure,
 * click, display as onOpened and dismissal as onClosed. Impressions are not forwarded.
 */
package com.appbrain.facebook;

import com.appbrain.mediation.AppBrainInterstitialAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import ab.mediation.cache.FailureReason;

/**
 * Forwards Audience Network interstitial events to the mediation callback.
 */
public final class FacebookInterstitialListener implements InterstitialAdListener {

    public final AppBrainInterstitialAdapter.Callback callback;

    public FacebookInterstitialListener(AppBrainInterstitialAdapter.Callback listener) {
        this.callback = listener;
    }

    @Override
    public final void onAdClicked(Ad ad) {
        callback.onClicked();
    }

    @Override
    public final void onLoggingImpression(Ad ad) {}

    @Override
    public final void onAdLoaded(Ad ad) {
        callback.onLoaded();
    }

    @Override
    public final void onError(Ad ad, AdError error) {
        error.getErrorMessage();
        error.getErrorCode();
        FailureReason reason;
        // Keeping no-fill apart lets the mediation layer tell an empty auction from a real error;
        // every other code is reported as ERROR.
        if (error.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
            reason = FailureReason.NO_FILL;
        } else {
            reason = FailureReason.ERROR;
        }
        callback.onLoadFailed(reason);
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        callback.onClosed();
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {
        callback.onOpened();
    }
}
