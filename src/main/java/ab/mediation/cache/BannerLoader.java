/*
 * Runs a mediated banner waterfall for one ad unit. tryLoad picks a source from the weighted
 * selector, builds the matching adapter, starts its load and arms a per-attempt timeout. Each
 * failure path (no adapter, load not started, timeout, adapter failure) goes through onLoadFailed,
 * which records the result in MediationEventCache and calls tryLoad again, so sources are tried
 * one after another until one loads or the selector runs dry. Attempts move from LOADING to FAILED
 * (timed out but still alive), LOADED or ABORTED.
 */
package ab.mediation.cache;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Ordinals;

import com.appbrain.mediation.AppBrainAppBrainBannerAdapter;
import com.appbrain.mediation.AppBrainBannerAdapter;

import ads.BannerSlot;
import ads.RemoteConfig;

import app.core.ActivityHelper;

import protocol.QueryBuilder;

import app.adapi.OpenMode;

import responses.AdSource;

import java.util.ArrayList;
import java.util.Objects;

public final class BannerLoader {
  public static final int NONE = 0;
  public final Context context;
  public final OpenMode req;
  public final String adUnitId;
  public final Listener listener;
  /**
   * Set by BannerAdListener once a banner loads; while it is non-null, tryLoad starts nothing.
   */
  public MediationAdapters.BannerHolder currentBanner;

  public final WeightedSelector waterfall = new WeightedSelector();
  public final ArrayList<Attempt> pending = new ArrayList<>();

  public interface Listener {
  }

  /**
   * FAILED marks a timed-out attempt whose adapter is kept alive because it may still load;
   * ABORTED attempts have had their holder destroyed.
   */
  static final int LOADING = 1, FAILED = 2, LOADED = 3, ABORTED = 4;

  public static final class Attempt {
    public final MediationAdapters.BannerHolder holder;
    public int state = LOADING;
    public Attempt(MediationAdapters.BannerHolder holder) {this.holder = holder;}
  }

  /**
   * Both values come from remote config and default to 5000 ms and 60000 ms.
   */
  public final long loadTimeoutMs, retryDelayMs;
  public boolean retryScheduled;
  public boolean destroyed;
  public boolean allowAltUnit = true;

  public BannerLoader(Context context, OpenMode req, String adUnitId, BannerSlot.LoaderCallback listener) {
    this.context = context;
    this.req = req;
    this.adUnitId = adUnitId;
    this.listener = listener;
    this.loadTimeoutMs = RemoteConfig.getLong("medbaloti", 5000);
    this.retryDelayMs = RemoteConfig.getLong("medbarefti", 60_000);
  }

  /**
   * Posted retryDelayMs after a banner loads; if the loader is still live, it resets and restarts
   * the slot for a fresh load.
   */
  public final Runnable timeoutTask = new Runnable() {
    @Override
    public void run() {
      if (!destroyed) {
        BannerSlot slot = ((BannerSlot.LoaderCallback) listener).outer;
        slot.reset();
        slot.start();
      }
    }
  };

  public void tryLoad() {
    if (currentBanner != null) {
      Objects.toString(currentBanner);
      return;
    }
    // Only one attempt loads at a time, so a LOADING attempt blocks a new one; FAILED attempts do
    // not.
    for (Attempt attempt : pending) {
      if (attempt.state == LOADING) {
        Objects.toString(attempt.holder);
        return;
      }
    }
    final AdSource source = waterfall.pickWeighted();
    if (source == null) {
      // A timed-out attempt may still finish; wait a while before giving up.
      for (Attempt attempt : pending) {
        if (attempt.state != FAILED) {
          continue;
        }
        // retryScheduled is never cleared, so at most one TimeoutTask is posted per loader, with a
        // configurable delay that defaults to 5000 ms.
        if (!retryScheduled) {
          retryScheduled = true;
          long delay = RemoteConfig.getLong("medbawati", 5000);
          ActivityHelper.postDelayed(new TimeoutTask(this), delay);
        }
        return;
      }
      // Nothing left to load
      MediationEventCache cache = MediationEventCache.getInstance();
      // With no source left and no timed-out attempt alive, the cache entry gets state 4 and the
      // listener gets a null view.
      synchronized (cache) {
        MediationEventCache.Entry entry = cache.findEntry(adUnitId);
        if (entry != null) {
          entry.state = 4;
          cache.save(entry);
        }
      }
      ((BannerSlot.LoaderCallback) listener).onAdViewReady(null);
      return;
    }
    Log.println(Log.DEBUG, "AppBrain", "Loading mediated banner from " + QueryBuilder.networkName(source.getNetwork()));
    MediationAdapters.BannerHolder holder = null;
    // An adapter is built only if bit 1 of the source's bits is set and its network ordinal is 1,
    // 2, 3 or 6. instantiate returns null when a class cannot be created, so any other case ends
    // in ADAPTER_NOT_FOUND.
    if ((source.bits & 1) == 1) {
        int adType = source.getNetwork();
        AppBrainBannerAdapter adapter = null;
        switch (Ordinals.ordinal(adType)) {
            case 1:
                adapter = new AppBrainAppBrainBannerAdapter();
                break;
            case 2:
                adapter =
                    (AppBrainBannerAdapter) MediationAdapters.instantiate("com.appbrain.mediation.AdMobAppBrainBannerAdapter");
                break;
            case 3:
                adapter =
                    (AppBrainBannerAdapter) MediationAdapters.instantiate("com.appbrain.facebook.FacebookAppBrainBannerAdapter");
                break;
            case 6:
                adapter =
                    (AppBrainBannerAdapter) MediationAdapters.instantiate(
                        "com.appbrain.mopub.MoPubAppBrainBannerAdapter");
                break;
        }
      if (adapter != null) {
        holder = new MediationAdapters.BannerHolder(adapter, adType);
      }
    }
    if (holder == null) {
      onLoadFailed(source, FailureReason.ADAPTER_NOT_FOUND);
      return;
    }
    final String unitId;
    // Example: allowAltUnit true gives unitId; allowAltUnit false with bit 8 set gives altUnitId;
    // allowAltUnit false without bit 8 still gives unitId.
    if (allowAltUnit || (source.bits & 8) != 8) {
        unitId = source.unitId;
    } else {
        unitId = source.altUnitId;
    }
    final Attempt attempt = new Attempt(holder);
    // The attempt is in pending before loadBanner runs, so cancelPending can reach it even if the
    // adapter reports back during the call.
    pending.add(attempt);
    AppBrainBannerAdapter.Callback bal = new BannerAdListener(this, attempt, source);
    boolean loadCalled;
    // An adapter that throws is treated the same as one returning false: its holder is destroyed,
    // and the source fails with ERROR.
    try {
      loadCalled = holder.adapter.loadBanner(context, unitId, bal);
    } catch (Throwable t) {
      loadCalled = false;
      Log.println(Log.INFO, "AppBrain", "Error creating banner: " + QueryBuilder.networkName(holder.adType) + ", " + t);
    }
    if (!loadCalled) {
      attempt.holder.destroy();
      attempt.state = ABORTED;
      onLoadFailed(source, FailureReason.ERROR);
      return;
    }
    // Check for timeout
    Runnable r = new Runnable() {
      @Override
      public void run() {
        if (attempt.state == LOADING) {
          attempt.state = FAILED;
          onLoadFailed(source, FailureReason.TIMEOUT);
        }
      }
    };
    ActivityHelper.postDelayed(r, loadTimeoutMs);
  }

  /**
   * Calls tryLoad again, so a chain of sources that fail synchronously recurses through here once
   * per source.
   */
  public void onLoadFailed(AdSource source, FailureReason reason) {
      Log.println(Log.DEBUG, "AppBrain", "Failed to load mediated banner from " + QueryBuilder.networkName(source.getNetwork()) + ": " + reason);
      MediationEventCache.getInstance().addResult(adUnitId, source.token, reason);
      tryLoad();
  }

  /**
   * LOADED and ABORTED attempts are left untouched, and clearing the list drops every attempt,
   * including the loaded one.
   */
  public void cancelPending() {
    // cancel currently loading batch
    for (Attempt attempt : pending) {
      if (attempt.state == LOADING || attempt.state == FAILED) {
        MediationAdapters.BannerHolder holder = attempt.holder;
        Objects.toString(holder);
        holder.destroy();
        attempt.state = ABORTED;
      }
    }
    pending.clear();
  }
}
