/*
 * Loads and shows Chartboost interstitials for the mediation layer. requestInterstitialAd needs an
 * Activity and JSON mediation data with appId, appSignature and location. It then starts the SDK,
 * registers a delegate for that location in ChartboostRegistry, and either reports a load at once
 * or asks Chartboost to cache an ad. showInterstitial shows only when no load is marked in
 * progress and Chartboost has an ad for the stored location. onDestroy drops the activity and the
 * registry entry.
 */
package com.appbrain.chartboost;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appbrain.mediation.AppBrainInterstitialAdapter;
import com.chartboost.sdk.Chartboost;

import ab.mediation.cache.FailureReason;

import org.json.JSONException;
import org.json.JSONObject;

import registry.ChartboostRegistry;

/**
 * Adapter between Chartboost interstitial and our interstitial adapter interface.
 */
public class ChartboostAppBrainInterstitialAdapter implements AppBrainInterstitialAdapter {
    // Chartboost location of the interstitial.
    public String location;
    public Activity activity;
    // Set while a load has been started and not yet reported as loaded.
    public boolean loading;

    @Override
    public void requestInterstitialAd(final Context context,
            String mediationData, final Callback callback) {
        if (context instanceof Activity) {
            activity = (Activity) context;
            String appId;
            String appSignature;
            try {
                JSONObject jsonObject = new JSONObject(mediationData);
                appId = jsonObject.getString("appId");
                appSignature = jsonObject.getString("appSignature");
                location = jsonObject.getString("location");
            } catch (JSONException e) {
                // A missing key or malformed JSON ends the request with ERROR before the SDK is
                // touched or any state besides activity is set.
                callback.onLoadFailed(FailureReason.ERROR);
                return;
            }
            // Set before startWithAppId, so the SDK starts with personal-data use limited to
            // non-behavioral.
            Chartboost.setPIDataUseConsent(activity, Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL);
            Chartboost.startWithAppId(activity.getApplicationContext(), appId, appSignature);

            // Raised before the cache check; showInterstitial refuses to show while it stays set.
            loading = true;
            ChartboostRegistry.register(location, new ChartboostLocationDelegate());
            if (Chartboost.hasInterstitial(location)) {
                loading = false;
                callback.onLoaded();
            } else {
                Chartboost.cacheInterstitial(location);
            }
        } else {
            Log.e("AppBrain", "The Chartboost interstitial only works if the Context is an Activity");
            callback.onLoadFailed(FailureReason.ERROR);
        }
    }

    @Override
    public boolean showInterstitial() {
        if (location != null && !loading && Chartboost.hasInterstitial(location)) {
            Chartboost.showInterstitial(location);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        if (activity != null) {
            activity = null;
        }
        if (location != null) {
            // Drops this location's delegate; a later request registers a new one.
            ChartboostRegistry.delegates.remove(location);
            location = null;
        }
    }
}
