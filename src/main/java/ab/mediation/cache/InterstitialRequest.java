/*
 * Drives one mediated interstitial request. Sources are picked by weight from configQueue, each is
 * turned into an adapter-backed MediatedInterstitial, and they are loaded one at a time. After a
 * failure, MediatedInterstitial callbacks call requestInterstitial again, so the loop advances to
 * the next pick. Giving up marks the event cache entry with state 4, closes the request and
 * reports error 1. close tears everything down on the UI thread and removes the lifecycle listener
 * registered in the constructor.
 */
package ab.mediation.cache;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Ordinals;

import com.appbrain.mediation.AppBrainAppBrainInterstitialAdapter;
import com.appbrain.mediation.AppBrainInterstitialAdapter;

import app.ads.SdkInterstitial;
import app.ads.LifecycleRegistry;
import app.ads.RemoteConfig;

import model.SdkEnums;

import app.adapi.OpenMode;

import app.core.ActivityHelper;
import app.core.Logger;

import model.AdSource;

import java.util.Set;

/**
 * Manages the state of a single interstitial request.
 */
public final class InterstitialRequest {
  public static final int initialIndex = 0;

  public final WeightedSelector configQueue = new WeightedSelector();
  public final InterstitialQueue ads = new InterstitialQueue();
  public boolean closed;
  /**
   * Cleared after a NO_FILL; once it is false, sources with flag 8 request their fallback unit.
   */
  public boolean firstRequest = true;
  public final Activity activity;
  public final OpenMode placement;
  public final String cacheKey;
  public final SdkInterstitial.Callback callback;
  public final LifecycleCallback lifecycleListener;
  /**
   * Keeps the extra wait for a timed-out load from being posted more than once per request.
   */
  public boolean timeoutScheduled;

  public InterstitialRequest(Activity activity, OpenMode placement, String cacheKey,
                             SdkInterstitial.Callback callback) {
    this.activity = activity;
    this.placement = placement;
    this.cacheKey = cacheKey;
    this.callback = callback;
    LifecycleCallback lastListener = new LifecycleCallback(this);
    LifecycleRegistry.register(activity, lastListener);
    this.lifecycleListener = lastListener;
  }

  public void close() {
    ActivityHelper.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // close can be reached several times, from activity destroy, ad close and give-up, but
        // only the first run tears down.
        if (closed) {
          return;
        }
        closed = true;

        InterstitialQueue q = ads;
        for (MediatedInterstitial interstitial : q.ads) {
          interstitial.destroy();
        }
        q.ads.clear();
        q.showing = null;
        // Unregister the lifecycle listener.
        LifecycleRegistry registry = LifecycleRegistry.instance;
        if (registry != null) {
          // The listener is removed from every activity's set, not only from the set for this
          // request's activity.
          for (Set<LifecycleRegistry.LifecycleListener> s : registry.listenersByActivity.values()) {
            s.remove(lifecycleListener);
          }
        }
      }
    });
  }

  public final void requestInterstitial() {
    InterstitialQueue ads = this.ads;
    // Only one source loads at a time. A LOADING or LOADED interstitial stops a new pick, but
    // LOADING_TIMEOUT does not, so a timed-out source keeps loading alongside the next one.
    if (ads.shown) {
      return;
    }
    for (MediatedInterstitial a : ads.ads) {
      MediatedInterstitial.State s = a.state;
      if (s == MediatedInterstitial.State.LOADING || s == MediatedInterstitial.State.LOADED) {
        return;
      }
    }
    AdSource config = configQueue.pickWeighted();
    if (config == null) {
      // With no source left, a timed-out interstitial that is still loading earns a wait of
      // medinwati ms (default 10000), handled by LoadTimeoutTask; otherwise the request gives up
      // at once.
      for (MediatedInterstitial a : ads.ads) {
        if (a.state == MediatedInterstitial.State.LOADING_TIMEOUT) {
          // An interstitial is still loading after its timeout: wait a while longer before
          // giving up.
          if (!timeoutScheduled) {
            timeoutScheduled = true;
            long waitMs = RemoteConfig.getLong("medinwati", 10 * 1000);
            ActivityHelper.postDelayed(new LoadTimeoutTask(this), waitMs);
          }
          return;
        }
      }
      MediationEventCache cache = MediationEventCache.getInstance();
      synchronized (cache) {
        MediationEventCache.CacheEntry entry = cache.findEntry(cacheKey);
        if (entry != null) {
          entry.state = 4;
          cache.save(entry);
        }
      }
      close();
      callback.onError(1);
      return;
    }
    MediationAdapters.InterstitialHolder adapterHolder = null;
    // Bit 1 of flags must be set for an adapter to be built. Without it, or for an adType whose
    // ordinal matches no case, or when instantiate gives null, the holder stays null.
    if ((config.flags & 1) == 1) {
      int adType = config.getAdType();
      AppBrainInterstitialAdapter adapter;
      switch (Ordinals.ordinal(adType)) {
        case 1:
          adapter = new AppBrainAppBrainInterstitialAdapter();
          break;
        case 2:
          adapter = (AppBrainInterstitialAdapter) MediationAdapters.instantiate(
              "com.appbrain.mediation.AdMobAppBrainInterstitialAdapter");
          break;
        case 3:
          adapter = (AppBrainInterstitialAdapter) MediationAdapters.instantiate(
              "com.appbrain.facebook.FacebookAppBrainInterstitialAdapter");
          break;
        case 4:
          adapter = (AppBrainInterstitialAdapter) MediationAdapters.instantiate(
              "com.appbrain.chartboost.ChartboostAppBrainInterstitialAdapter");
          break;
        case 6:
          adapter = (AppBrainInterstitialAdapter) MediationAdapters.instantiate(
              "com.appbrain.mopub.MoPubAppBrainInterstitialAdapter");
          break;
        default:
          adapter = null;
      }
      if (adapter != null) {
        adapterHolder = new MediationAdapters.InterstitialHolder(adapter, adType);
      }
    }
    if (adapterHolder == null) {
      MediationEventCache.getInstance().addResult(
          cacheKey, config.data, FailureReason.ADAPTER_NOT_FOUND);
      // No adapter for this source, try the next one.
      requestInterstitial();
      return;
    }
    InterstitialEvents events = new InterstitialEvents(this, config);
    MediatedInterstitial interstitial =
        new MediatedInterstitial(activity, adapterHolder, config, events);
    if (ads.shown) {
      Logger.warnError("Interstitial already shown");
    } else {
      ads.ads.add(interstitial);
    }
    // firstRequest is read before the load starts. For example, with it false and flags 9, 9 & 8
    // is 8 and fallbackUnitId is sent, while flags 1 sends unitId.
    boolean first = firstRequest;
    // A new MediatedInterstitial starts with a null state, so this path runs for it and moves it
    // to LOADING.
    if (interstitial.state == null) {
      interstitial.state = MediatedInterstitial.State.LOADING;
      Log.println(Log.DEBUG, "AppBrain",
          "Requesting mediated interstitial from " + SdkEnums.describe(config.getAdType()));
      // After a no-fill, use the fallback unit if the source has one.
      String unitId = !first && (config.flags & 8) == 8 ? config.fallbackUnitId : config.unitId;
      try {
        adapterHolder.adapter.requestInterstitialAd(activity, unitId, interstitial);
      } catch (Throwable t) {
        Log.println(Log.INFO, "AppBrain", "Error requesting interstitial: "
            + SdkEnums.describe(adapterHolder.adType) + ", " + t);
        interstitial.onLoadFailed(FailureReason.ERROR);
        return;
      }
      // The timeout task runs after loadTimeout ms (medinloti, default 5000).
      ActivityHelper.postDelayed(new InterstitialLoadTimeout(interstitial), interstitial.loadTimeout);
    }
  }
}
