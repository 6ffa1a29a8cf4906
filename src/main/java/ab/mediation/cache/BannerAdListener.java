/*
 * Receives one banner adapter's callbacks for a single load attempt of a BannerLoader and turns
 * them into state changes on that attempt and on the loader. Each callback first checks the
 * attempt's state, so a callback for an attempt that was already aborted or loaded is ignored. A
 * successful load records events in MediationEventCache, aborts the other pending attempts, hands
 * the adapter's view to the loader's listener and schedules the loader's refresh task.
 */
package ab.mediation.cache;

import android.util.Log;
import android.view.View;

import com.appbrain.mediation.AppBrainBannerAdapter;

import ads.BannerSlot;

import app.core.ActivityHelper;
import app.core.Logger;

import protocol.QueryBuilder;

import proto.ProtoBytes;

import responses.AdSource;

public final class BannerAdListener implements AppBrainBannerAdapter.Callback {
  public final BannerLoader parent;
  public final BannerLoader.Attempt attempt;
  public final AdSource request;

  public BannerAdListener(final BannerLoader l, final BannerLoader.Attempt attempt, final AdSource source) {
    this.parent = l;
    this.attempt = attempt;
    this.request = source;
  }

  @Override
  public void onClicked() {
    Logger.requireOrWarn("Not on UI thread when expected to!", ActivityHelper.isMainThread());
    // Clicks count only once this attempt has reached LOADED; clicks reported in any other state
    // do nothing.
    if (attempt.state == BannerLoader.LOADED) {
      Log.println(Log.DEBUG, "AppBrain", "Mediated banner from " + QueryBuilder.networkName(request.getNetwork()) + " clicked");
      MediationEventCache.getInstance().recordLatency(parent.adUnitId);
        ((BannerSlot.LoaderCallback) parent.listener).outer.host.supportsBack();
    }
  }

  @Override
  public void onLoadFailed(FailureReason reason) {
    Logger.requireOrWarn("Not on UI thread when expected to!", ActivityHelper.isMainThread());
    // FAILED means the loader's timeout already fired and moved on, so a late failure here records
    // a second result for the same source and calls tryLoad again.
    if (attempt.state == BannerLoader.LOADING || attempt.state == BannerLoader.FAILED) {
      attempt.holder.destroy();
      attempt.state = BannerLoader.ABORTED;
      // After a no-fill, tryLoad loads a later source's altUnitId instead of its unitId whenever
      // that source has bit 8 set.
      if (reason == FailureReason.NO_FILL) {
        parent.allowAltUnit = false;
      }
      parent.onLoadFailed(request, reason);
    }
  }

  @Override
  public void onLoaded() {
    Logger.requireOrWarn("Not on UI thread when expected to!", ActivityHelper.isMainThread());
    // Accepting FAILED lets a banner that finishes after its timeout still be shown.
    if (attempt.state == BannerLoader.LOADING || attempt.state == BannerLoader.FAILED) {
      Log.println(Log.DEBUG, "AppBrain", "Successfully loaded mediated banner from " + QueryBuilder.networkName(request.getNetwork()));
      // The state must be LOADED before cancelPending runs, because cancelPending destroys LOADING
      // and FAILED holders and would otherwise destroy this one too.
      attempt.state = BannerLoader.LOADED;
      parent.cancelPending();
      MediationEventCache cache = MediationEventCache.getInstance();
      cache.markLoaded(parent.adUnitId, request.token);
      cache.markCompleted(parent.adUnitId);
      String adUnitId = parent.adUnitId;
      ProtoBytes token = request.token;
      // Finding and saving the entry happen under the cache's lock, so the entry is not changed
      // between them by another thread that takes the same lock; event code 1 is appended under
      // this source's token.
      synchronized (cache) {
        MediationEventCache.Entry entry = cache.findEntry(adUnitId);
        if (entry != null) {
          entry.addEvent(token, 1);
          cache.save(entry);
        }
      }
      // A non-null currentBanner makes any later tryLoad return at once.
      parent.currentBanner = attempt.holder;
      View v = attempt.holder.adapter.getView();
      ((BannerSlot.LoaderCallback) parent.listener).onAdViewReady(v);
      // After retryDelayMs (default 60000 ms) timeoutTask resets and restarts the slot, which
      // refreshes the banner.
      ActivityHelper.postDelayed(parent.timeoutTask, parent.retryDelayMs);
    }
  }
}
