/*
 * Decides how to show an interstitial when run. It first tries a loaded mediated ad from an open
 * mediation request: it destroys the other queued ads, marks the queue shown and asks the adapter
 * to show the chosen ad. On success it arms a show timeout and marks the cache entry completed. If
 * mediation is absent, closed or has no chosen ad, or the ad fails to open, it falls back on the
 * request type. Type 3 shows directly, type 2 loads and shows, and other types pick by random
 * draws among a launched load request, a direct show and load-and-show.
 */
package app.ads;

import app.proto.AdFormat;
import model.SdkEnums;
import ab.mediation.cache.FailureReason;
import ab.mediation.cache.InterstitialQueue;
import ab.mediation.cache.InterstitialRequest;
import ab.mediation.cache.InterstitialShowTimeout;
import ab.mediation.cache.MediatedInterstitial;
import ab.mediation.cache.MediationAdapters;
import ab.mediation.cache.MediationEventCache;
import android.app.Activity;
import android.util.Log;
import sdk.EventListener;
import app.core.ActivityHelper;
import java.util.ArrayList;

public final class ShowInterstitialRunnable implements Runnable {
    public final Activity activity;
    public final EventListener callback;
    public final boolean fullScreen;
    public final AdFormat reason;
    public final InterstitialOptions request;
    public final double showChance;
    public final InterstitialRequest mediation;

    public ShowInterstitialRunnable(Activity activity, boolean fullScreen, InterstitialOptions request, EventListener callback, InterstitialRequest mediation, double showChance, AdFormat reason) {
        this.activity = activity;
        this.fullScreen = fullScreen;
        this.request = request;
        this.callback = callback;
        this.mediation = mediation;
        this.showChance = showChance;
        this.reason = reason;
    }

    @Override
    public final void run() {
        InterstitialRequest mediation = this.mediation;
        if (mediation != null && !mediation.closed) {
            InterstitialQueue ads = mediation.ads;
            boolean shown = true;
            MediatedInterstitial showing = null;
            // Only the first run on a queue with a chosen ad gets here. Once shown is set, later
            // runs leave showing null and go to the fallback.
            if (!ads.shown && ads.showing != null) {
                for (MediatedInterstitial ad : (ArrayList<MediatedInterstitial>) ads.ads) {
                    if (ad != ads.showing) {
                        ad.destroy();
                    }
                }
                ads.shown = true;
                showing = ads.showing;
            }
            if (showing != null) {
                // An ad in any state other than LOADED is not shown and counts as a failure, so
                // the fallback below runs.
                if (showing.state == MediatedInterstitial.State.LOADED) {
                    showing.state = MediatedInterstitial.State.OPENING;
                    Log.println(Log.DEBUG, "AppBrain", "Showing mediated interstitial from " + SdkEnums.describe(showing.config.getAdType()));
                    MediationAdapters.InterstitialHolder internalHolder = showing.adapterHolder;
                    boolean opened = false;
                    // An exception from the adapter is logged and treated like a false return, so
                    // the ad is reported as failed with ERROR.
                    try {
                        opened = internalHolder.adapter.showInterstitial();
                    } catch (Throwable e) {
                        Log.println(Log.INFO, "AppBrain", "Error showing interstitial: " + SdkEnums.describe(internalHolder.adType) + ", " + e);
                    }
                    if (opened) {
                        ActivityHelper.postDelayed(new InterstitialShowTimeout(showing), showing.showTimeout);
                    } else {
                        showing.onOpenFailed(FailureReason.ERROR);
                        shown = false;
                    }
                } else {
                    shown = false;
                }
                if (shown) {
                    MediationEventCache.getInstance().markCompleted(mediation.cacheKey);
                    return;
                }
            }
        }
        int senderType = this.request.type;
        if (senderType != 2) {
            if (senderType == 3) {
                AdRequests.showDirect(this.activity, this.fullScreen, this.request, this.callback);
                return;
            }
            // With showChance 0.3, about 30% of runs launch a load request. It is tagged with the
            // given reason, or with SKIPPED_INTERSTITIAL when none was given.
            if (Math.random() < this.showChance) {
                AdRequests.AdLoadRequest loadRequest = new AdRequests.AdLoadRequest(this.request, this.reason == null ? AdFormat.SKIPPED_INTERSTITIAL : this.reason);
                loadRequest.callback = this.callback;
                AdRequests.launch(this.activity, loadRequest);
                return;
            }
            RemoteConfig.RemoteConfigHolder.instance.getClass();
            // Of the remaining runs, the remote apppopup fraction (0.05 by default) shows
            // directly, and the rest fall through to load-and-show.
            if (Math.random() < RemoteConfig.getDouble("apppopup", 0.05d)) {
                AdRequests.showDirect(this.activity, this.fullScreen, this.request, this.callback);
                return;
            }
        }
        AdRequests.loadAndShow(this.activity, this.fullScreen, this.request, this.callback, this.reason);
    }
}
