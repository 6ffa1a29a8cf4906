package app.ads;

import android.app.Activity;
import android.content.Context;

import app.adapi.ResultCallback;
import app.core.ActivityHelper;
import app.core.AppBrainPrefs;
import app.core.IdleShowHandler;
import app.core.OfferTracker;
import app.proto.AdFormat;
import proto.AdRequest;
import sdk.EventListener;

/**
 * Loads and shows the SDK's own interstitial for one set of options: the full-screen offer wall
 * screen, opened over the given activity by AdRequests.launch. The screen fetches its page when it
 * opens, so a load has nothing to fetch and reports the ad ready.
 */
public final class InterstitialManager2 {
    public final InterstitialOptions options;
    public final AdRequest.SamplingRule loadSampling;
    public final ResultCallback listener;
    public final boolean fullScreen;
    public Activity activity;
    public boolean loaded;

    public InterstitialManager2(InterstitialOptions options, AdRequest.SamplingRule loadSampling, ResultCallback listener, boolean fullScreen) {
        this.options = options;
        this.loadSampling = loadSampling;
        this.listener = listener;
        this.fullScreen = fullScreen;
    }

    public void preload(Context context) {
        Activity contextActivity = ActivityHelper.findActivity(context);
        if (contextActivity != null) {
            activity = ActivityHelper.getRootActivity(contextActivity);
        }
        load();
    }

    public synchronized void load() {
        loaded = true;
        if (listener != null) {
            listener.onLoaded();
        }
    }

    /**
     * With show options, shows only when delayMillis have passed since the last show and then with
     * probability sampleRate. A null reason is recorded as SKIPPED_INTERSTITIAL.
     */
    public boolean show(Context context, AdRequest.SamplingRule showOptions, double skipProbability, AdFormat reason) {
        Activity showActivity = ActivityHelper.findActivity(context);
        if (showActivity == null) {
            showActivity = activity;
        }
        if (showActivity == null) {
            return false;
        }
        OfferTracker prefs = RemoteConfig.getPrefs();
        long now = System.currentTimeMillis();
        if (showOptions != null) {
            if (now < prefs.getLong("last_int_show", 0) + showOptions.delayMillis) {
                return false;
            }
            if (Math.random() >= showOptions.sampleRate) {
                return false;
            }
        }
        IdleShowHandler editor = new IdleShowHandler(prefs);
        editor.putLong("last_int_show", now);
        AppBrainPrefs.applyOrCommit(editor);

        AdRequests.AdLoadRequest request = new AdRequests.AdLoadRequest(options, reason == null ? AdFormat.SKIPPED_INTERSTITIAL : reason);
        final ResultCallback callback = listener;
        if (callback != null) {
            request.callback = new EventListener() {
                @Override
                public void onStarted() {
                    callback.onShown();
                }

                @Override
                public void onFinished(boolean completed) {
                    callback.onDismissed(completed);
                }

                @Override
                public void onFailed(int reason) {
                    callback.onDismissed(false);
                }

                @Override
                public void onCompleted() {
                    callback.onClicked();
                }
            };
        }
        AdRequests.launch(showActivity, request);
        return true;
    }
}
