/*
 * Requests and shows Audience Network interstitials. Each failure before the request, such as a
 * non-Play-Store installer or bad mediationData, is reported as onLoadFailed(ERROR). Otherwise the
 * load outcome and display events arrive through FacebookInterstitialListener. showInterstitial
 * shows only once the SDK reports the ad loaded, and onDestroy releases the ad so a later show
 * returns false.
 */
package com.appbrain.facebook;

import android.content.Context;

import com.appbrain.mediation.AppBrainInterstitialAdapter;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;

import ab.mediation.cache.FailureReason;

import app.core.InstallerInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter between Facebook interstitial and our interstitial adapter interface.
 */
public class FacebookAppBrainInterstitialAdapter implements AppBrainInterstitialAdapter {
    public InterstitialAd interstitialAd;

    @Override
    public void requestInterstitialAd(final Context context,
            String mediationData, final Callback callback) {
        // Only supported for installs from the Play Store.
        InstallerInfo info = InstallerInfo.getInstance();
        if (!"com.android.vending".equals(info.installerPackage)) {
            callback.onLoadFailed(FailureReason.ERROR);
            return;
        }
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
        String placementId;
        try {
            JSONObject jsonObject = new JSONObject(mediationData);
            placementId = jsonObject.getString("placementId");
        } catch (JSONException e) {
            callback.onLoadFailed(FailureReason.ERROR);
            return;
        }
        // Each request replaces interstitialAd with a new instance bound to this placement.
        interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new FacebookInterstitialListener(callback)).build());
    }

    @Override
    public boolean showInterstitial() {
        // False before any request, after onDestroy, or while the load has not finished.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
