package com.appbrain.mediation;

import android.content.Context;

import ab.mediation.cache.FailureReason;

/**
 * A mediated network's interstitial: asked for an ad with the unit id of the mediation config,
 * it reports to the callback and shows the ad once loaded.
 */
public interface AppBrainInterstitialAdapter {
    /** What the network reports about the ad; the callback is a MediatedInterstitial. */
    interface Callback {
        void onClicked();

        void onClosed();

        void onLoadFailed(FailureReason reason);

        void onLoaded();

        void onOpened();

        void onOpenFailed(FailureReason reason);
    }

    /**
     * Results come through the callback, not a return value; the SDK's own adapter casts the
     * context to an Activity.
     */
    void requestInterstitialAd(Context context, String mediationData, Callback callback);

    /** False when no ad can be shown. */
    boolean showInterstitial();

    void onDestroy();
}
