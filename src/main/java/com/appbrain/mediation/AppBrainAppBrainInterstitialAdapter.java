/*
 * Puts the SDK's own interstitial behind the AppBrainInterstitialAdapter interface so a mediation
 * config can treat it like any other network. requestInterstitialAd loads an ad through
 * AdRequester and reports loaded or no fill; showInterstitial then shows the screen through
 * AdRequests and forwards its events to the same callback. onDestroy clears the callback field,
 * which silences a pending load result.
 */
package com.appbrain.mediation;

import android.app.Activity;
import android.content.Context;

import ab.mediation.cache.FailureReason;
import app.ads.AdRequester;
import app.ads.AdRequests;
import app.ads.InterstitialOptions;
import app.core.ResultCallback;
import sdk.EventListener;

/**
 * The SDK's own interstitial as one network of a mediation config: it loads the ad of the
 * interstitial screen, and shows that screen.
 */
public final class AppBrainAppBrainInterstitialAdapter implements AppBrainInterstitialAdapter {
    public final InterstitialOptions options = new InterstitialOptions();
    public Activity activity;
    public Callback callback;

    @Override
    public void requestInterstitialAd(Context context, String mediationData, Callback callback) {
        // The context must be an Activity, as showInterstitial needs one; any other context fails
        // this cast.
        activity = (Activity) context;
        this.callback = callback;
        AdRequester.getInstance().loadAd(null, null, options.analyticsId, new ResultCallback<AdRequester.CachedResult>() {
            @Override
            public void onResult(AdRequester.CachedResult result) {
                // The field is read when the result arrives, so after onDestroy has cleared it the
                // result is dropped.
                Callback listener = AppBrainAppBrainInterstitialAdapter.this.callback;
                if (listener == null) {
                    return;
                }
                // A missing result or an empty response both count as no fill.
                if (result == null || result.response.isEmpty()) {
                    listener.onLoadFailed(FailureReason.NO_FILL);
                } else {
                    listener.onLoaded();
                }
            }
        });
    }

    @Override
    public boolean showInterstitial() {
        // Captured when the ad is shown, so screen events still reach this callback after
        // onDestroy.
        final Callback listener = callback;
        AdRequests.loadAndShow(activity, false, options, new EventListener() {
            @Override
            public void onStarted() {
                listener.onOpened();
            }

            @Override
            public void onFinished(boolean completed) {
                listener.onClosed();
            }

            @Override
            public void onFailed(int reason) {
                listener.onOpenFailed(FailureReason.ERROR);
            }

            @Override
            public void onCompleted() {
                // The screen's completion event is what is passed on as a click.
                listener.onClicked();
            }
        }, null);
        // Reports true whether or not the screen then manages to open; a failure arrives later
        // through onOpenFailed.
        return true;
    }

    @Override
    public void onDestroy() {
        callback = null;
    }
}
