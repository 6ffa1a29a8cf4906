/*
 * Wraps one adapter load and routes the adapter's callbacks through the State values, from LOADING
 * or LOADING_TIMEOUT to LOADED, then OPENING and OPENED, and finally DESTROYED. Each callback
 * first checks the current state with isInExpectedState, and a callback that does not match is
 * only logged, so late or repeated adapter callbacks change nothing. An accepted callback updates
 * the owning InterstitialRequest through the InterstitialEvents listener and records the outcome
 * in MediationEventCache. It then continues the request, closes it or notifies its SdkInterstitial
 * callback.
 */
package ab.mediation.cache;

import android.app.Activity;
import android.util.Log;

import com.appbrain.mediation.AppBrainInterstitialAdapter;

import app.ads.RemoteConfig;

import model.SdkEnums;

import proto.ByteData;

import app.core.ActivityHelper;
import app.core.Logger;

import model.AdSource;

import java.util.EnumSet;

/**
 * A single interstitial requested from a mediation adapter, tracked through its states.
 */
public final class MediatedInterstitial implements AppBrainInterstitialAdapter.Callback {
  public interface Listener {
  }

  public enum State {
    /**
     * Loading is not yet finished
     */
    LOADING,
    /**
     * Loading is not yet finished, but already timed out
     */
    LOADING_TIMEOUT,
    /**
     * Loading is complete and the interstitial is waiting to be shown
     */
    LOADED,
    /**
     * Loading is complete, the interstitial has been selected to be shown, and we are waiting for a
     * callback indicating the interstitial is shown.
     */
    OPENING,
    /**
     * An interstitial was shown to the user
     */
    OPENED,
    /**
     * Nothing can be done with this interstitial.
     */
    DESTROYED
  }

  public final Listener listener;
  public final AdSource config;
  public final MediationAdapters.InterstitialHolder adapterHolder;
  /**
   * Starts as null, since the constructor does not set it, until requestInterstitial sets LOADING.
   * EnumSet.contains(null) is false, so every guarded callback is ignored before then.
   */
  public State state;
  public final long loadTimeout;
  public final long showTimeout;

  public MediatedInterstitial(Activity activity, MediationAdapters.InterstitialHolder adapterHolder,
                              AdSource config, InterstitialEvents listener) {
    this.adapterHolder = adapterHolder;
    this.config = config;
    this.listener = listener;
    // Both timeouts are read from remote config in milliseconds: 5000 and 3000 unless overridden.
    this.loadTimeout = RemoteConfig.getLong("medinloti", 5000);
    this.showTimeout = RemoteConfig.getLong("medinshoti", 3000);
  }

  public boolean isInExpectedState(String event, EnumSet<State> expectedState) {
    Logger.requireOrReport("Not on UI thread when expected to!", ActivityHelper.isMainThread());
    String s = "Mediated interstitial from " + SdkEnums.describe(config.getAdType()) + " "
        + event;
    if (expectedState.contains(state)) {
      Log.println(Log.DEBUG, "AppBrain", s);
      return true;
    }
    Log.println(Log.DEBUG, "AppBrain", s + ", but ignoring because of unexpected state: " + state);
    return false;
  }

  public void destroy() {
    // A second call finds DESTROYED and does nothing. Adapter errors in onDestroy are logged, not
    // thrown, so close can destroy every ad in one loop.
    if (state != State.DESTROYED) {
      Log.println(Log.DEBUG, "AppBrain",
          "Destroying mediated interstitial from " + SdkEnums.describe(config.getAdType()));
      state = State.DESTROYED;
      MediationAdapters.InterstitialHolder holder = adapterHolder;
      try {
        holder.adapter.onDestroy();
      } catch (Throwable t) {
        Log.println(Log.INFO, "AppBrain",
            "Error destroying interstitial: " + SdkEnums.describe(holder.adType) + ", " + t);
      }
    }
  }

  @Override
  public void onClicked() {
    // A click while OPENING is taken as proof that the ad is open, so a click reported before
    // onOpened still counts.
    if (state == State.OPENING) {
      state = State.OPENED;
    }
    if (isInExpectedState("clicked", EnumSet.of(State.OPENED))) {
      InterstitialEvents events = (InterstitialEvents) listener;
      events.clicked = true;
      InterstitialRequest request = events.request;
      MediationEventCache.getInstance().markClicked(request.cacheKey);
      request.callback.onClicked();
    }
  }

  @Override
  public void onClosed() {
    if (isInExpectedState("closed", EnumSet.of(State.OPENING, State.OPENED))) {
      // Destroying first leaves the state DESTROYED, so a repeated onClosed fails the state check.
      destroy();
      InterstitialEvents events = (InterstitialEvents) listener;
      InterstitialRequest request = events.request;
      MediationEventCache.getInstance().markClosed(request.cacheKey);
      request.close();
      request.callback.onClosed(events.clicked);
    }
  }

  @Override
  public void onLoadFailed(FailureReason reason) {
    // A load failure reported while opening is handled as an open failure.
    if (state == State.OPENING) {
      onOpenFailed(reason);
    } else if (isInExpectedState(
        "failed to load: " + reason, EnumSet.of(State.LOADING, State.LOADING_TIMEOUT))) {
      destroy();
      InterstitialEvents events = (InterstitialEvents) listener;
      InterstitialRequest request = events.request;
      // NO_FILL switches the request to fallback units for later sources; other reasons leave
      // firstRequest as it is.
      if (reason == FailureReason.NO_FILL) {
        request.firstRequest = false;
      }
      MediationEventCache.getInstance().addResult(request.cacheKey, events.config.data, reason);
      // This ad is now DESTROYED, so it no longer blocks requestInterstitial from picking the next
      // source.
      request.requestInterstitial();
    }
  }

  @Override
  public void onLoaded() {
    // LOADING_TIMEOUT is accepted, so an ad that loads after its timeout can still be selected.
    if (isInExpectedState("loaded", EnumSet.of(State.LOADING, State.LOADING_TIMEOUT))) {
      state = State.LOADED;
      InterstitialEvents events = (InterstitialEvents) listener;
      InterstitialRequest request = events.request;
      InterstitialQueue queue = request.ads;
      // Read before showing is reassigned, so requestNext fires only when this is the first ad
      // selected for the request.
      boolean alreadyLoaded = queue.showing != null;
      if (queue.shown) {
        Logger.warnError("Interstitial already shown");
      } else {
        // Keep the first loaded interstitial and destroy every one after it.
        MediatedInterstitial selected = null;
        // Example: ads [A DESTROYED, B just LOADED, C LOADING] selects B and destroys C. Selection
        // goes by list order, so an earlier LOADED ad would win over this one.
        for (MediatedInterstitial ad : queue.ads) {
          if (selected != null) {
            ad.destroy();
            continue;
          }
          if (ad.state == State.LOADED) {
            selected = ad;
          }
        }
        queue.showing = selected;
      }
      MediationEventCache.getInstance().markLoaded(request.cacheKey, events.config.data);
      if (!alreadyLoaded) {
        request.callback.requestNext();
      }
    }
  }

  @Override
  public void onOpened() {
    if (isInExpectedState("opened", EnumSet.of(State.OPENING))) {
      state = State.OPENED;
      InterstitialEvents events = (InterstitialEvents) listener;
      MediationEventCache cache = MediationEventCache.getInstance();
      InterstitialRequest request = events.request;
      String cacheKey = request.cacheKey;
      ByteData data = events.config.data;
      synchronized (cache) {
        MediationEventCache.CacheEntry entry = cache.findEntry(cacheKey);
        if (entry != null) {
          // Event code 1 records the open; onOpenFailed records the FailureReason code (2 to 5)
          // instead.
          entry.addEvent(data, 1);
          cache.save(entry);
        }
      }
      request.callback.onOpened();
    }
  }

  @Override
  public void onOpenFailed(FailureReason pickFailureReason) {
    if (isInExpectedState("failed to open: " + pickFailureReason, EnumSet.of(State.OPENING))) {
      destroy();
      InterstitialEvents events = (InterstitialEvents) listener;
      MediationEventCache cache = MediationEventCache.getInstance();
      String cacheKey = events.request.cacheKey;
      ByteData data = events.config.data;
      synchronized (cache) {
        MediationEventCache.CacheEntry entry = cache.findEntry(cacheKey);
        if (entry != null) {
          entry.addEvent(data, pickFailureReason.code);
          // State 4 is the same value the request writes when it gives up.
          entry.state = 4;
          cache.save(entry);
        }
      }
      events.request.close();
    }
  }

}
