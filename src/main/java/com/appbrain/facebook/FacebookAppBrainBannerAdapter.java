/*
 * Loads an Audience Network banner for the mediation layer and hands the view back through
 * getView. loadBanner returns false, without touching the callback, when the installer is not the
 * Play Store or placementId is missing. Otherwise it starts a load whose outcome reaches the
 * callback through FacebookBannerListener.
 */
package com.appbrain.facebook;

import android.content.Context;
import android.view.View;

import com.appbrain.mediation.AppBrainBannerAdapter;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import app.core.ActivityHelper;
import app.core.InstallerInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter between Facebook banner and our banner adapter interface.
 */
public class FacebookAppBrainBannerAdapter implements AppBrainBannerAdapter {
    public AdView adView;

    @Override
    public boolean loadBanner(Context context, String mediationData,
            Callback callback) {
        // Only supported for installs from the Play Store.
        InstallerInfo info = InstallerInfo.getInstance();
        if (!"com.android.vending".equals(info.installerPackage)) {
            return false;
        }
        // Skips initialization when the SDK reports it is already initialized.
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
        String placementId;
        try {
            JSONObject jsonObject = new JSONObject(mediationData);
            placementId = jsonObject.getString("placementId");
        } catch (JSONException e) {
            return false;
        }
        // Large screens get the 90-high banner size, all others the 50-high one.
        AdSize size = ActivityHelper.isLargeScreen(context) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
        adView = new AdView(context, placementId, size);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new FacebookBannerListener(callback)).build());
        return true;
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Expects a loadBanner that returned true, since adView is only created there.
        adView.destroy();
    }

}
