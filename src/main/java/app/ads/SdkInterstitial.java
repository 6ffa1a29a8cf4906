package app.ads;

import android.app.Activity;
import android.content.Context;

import ab.mediation.cache.ConfigLoadTask;
import ab.mediation.cache.InterstitialRequest;
import ab.mediation.cache.MediationEventCache;
import app.adapi.ResultCallback;
import app.core.ActivityHelper;
import app.core.AppBrainPrefs;
import app.core.BinaryPrefsEditor;
import app.core.Logger;
import app.core.BinaryPrefs;
import app.proto.AdFormat;
import proto.InterstitialEvent;
import sdk.EventListener;

/**
 * Loads and shows the SDK's interstitial for one set of options. Loading starts the mediation of
 * the options' ad id when the served settings turn it on for that id ("medadids"); showing then
 * runs ShowInterstitialRunnable, which shows a loaded mediated ad, or else the offer wall, the app
 * popup or the SDK's own interstitial screen as the served settings choose.
 */
public final class SdkInterstitial {
    /** What the mediation of one interstitial reports. */
    public interface Callback {
        void onError(int reason);

        void onClicked();

        void onClosed(boolean clicked);

        void requestNext();

        void onOpened();
    }

    public final InterstitialOptions options;
    public final InterstitialEvent.SamplingRule loadSampling;
    public final ResultCallback listener;
    public final boolean fullScreen;
    public Activity activity;
    public InterstitialRequest mediation;
    /** The events of the interstitial being shown. */
    public EventListener showCallback;

    public SdkInterstitial(InterstitialOptions options, InterstitialEvent.SamplingRule loadSampling, ResultCallback listener, boolean fullScreen) {
        this.options = options;
        this.loadSampling = loadSampling;
        this.listener = listener;
        this.fullScreen = fullScreen;
    }

    public void preload(Context context) {
        // Without an activity in the context, the earlier activity is kept, and load skips
        // mediation while it is null.
        Activity contextActivity = ActivityHelper.findActivity(context);
        if (contextActivity != null) {
            activity = ActivityHelper.getRootActivity(contextActivity);
        }
        load();
    }

    /**
     * Starts the mediation when the served settings turn it on for the ad id, and reports the
     * interstitial loaded: the SDK's own ads need no preloading.
     */
    public synchronized void load() {
        // Starts a new mediation only when none exists or the last one is closed, so a repeated
        // load keeps a live one.
        if (activity != null && options.adId != null && (mediation == null || mediation.closed)) {
            String cacheKey = MediationEventCache.getInstance().createEntry(options.adId, 2);
            // With no cache entry no mediation starts, but the listener is still told the
            // interstitial loaded.
            if (cacheKey != null) {
                mediation = new InterstitialRequest(activity, options.adId, cacheKey, new Callback() {
                    @Override
                    public void onError(int reason) {
                        // A mediation error is only logged; the listener's onLoaded is reported
                        // regardless.
                        Logger.log("No mediated interstitial: " + reason);
                    }

                    @Override
                    public void onClicked() {
                        // showCallback is set only in show(), so events before any show are
                        // dropped.
                        if (showCallback != null) {
                            // A mediated click reaches the listener as onClicked through
                            // onCompleted.
                            showCallback.onCompleted();
                        }
                    }

                    @Override
                    public void onClosed(boolean clicked) {
                        if (showCallback != null) {
                            showCallback.onFinished(clicked);
                        }
                    }

                    @Override
                    public void requestNext() {
                    }

                    @Override
                    public void onOpened() {
                        if (showCallback != null) {
                            showCallback.onStarted();
                        }
                    }
                });
                // The mediation's config load runs on the UI thread.
                ActivityHelper.runOnUiThread(new ConfigLoadTask(mediation));
            }
        }
        if (listener != null) {
            listener.onLoaded();
        }
    }

    /**
     * With show options, shows only when delayMillis have passed since the last show and then with
     * probability sampleRate. skipProbability is the chance that the offer wall is shown instead of
     * an interstitial.
     */
    public boolean show(Context context, InterstitialEvent.SamplingRule showOptions, double skipProbability, AdFormat reason) {
        Activity showActivity = ActivityHelper.findActivity(context);
        if (showActivity == null) {
            showActivity = activity;
        }
        // Neither the context nor preload gave an activity, so nothing can be shown.
        if (showActivity == null) {
            return false;
        }
        BinaryPrefs prefs = RemoteConfig.getPrefs();
        long now = System.currentTimeMillis();
        if (showOptions != null) {
            // Minimum gap between shows, e.g. delayMillis 60000 blocks a show until a minute after
            // the last one.
            if (now < prefs.getLong("last_int_show", 0) + showOptions.delayMillis) {
                return false;
            }
            // Math.random() is in [0,1), so sampleRate 1 always passes and 0 never does.
            if (Math.random() >= showOptions.sampleRate) {
                return false;
            }
        }
        BinaryPrefsEditor editor = new BinaryPrefsEditor(prefs);
        // The show time is stored before the show runs, so a show that then fails still starts the
        // delay.
        editor.putLong("last_int_show", now);
        AppBrainPrefs.applyOrCommit(editor);

        final ResultCallback callback = listener;
        if (callback != null) {
            showCallback = new EventListener() {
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
                    // A failed show reaches the listener as a dismissal without a click.
                    callback.onDismissed(false);
                }

                @Override
                public void onCompleted() {
                    callback.onClicked();
                }
            };
        }
        // mediation may be null here when none was started.
        ActivityHelper.runOnUiThread(new ShowInterstitialRunnable(showActivity, fullScreen, options, showCallback, mediation, skipProbability, reason));
        return true;
    }
}
