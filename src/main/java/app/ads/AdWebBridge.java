/*
 * Connects a web page that shows offers to the native side through JavaScript-callable methods.
 * The page passes a Base64, gzipped ImpressionRequest to setImpressionParams. A posted runnable
 * decodes it, splits the packages into installed (counted as skipped) and missing ones, and
 * publishes an ImpressionData under the ImpressionData.class monitor. getShowableOffers blocks for
 * up to 2300 ms for that data, records the shown apps in the impression builder and returns their
 * labels as JSON. state moves from STATE_NONE to STATE_OFFERSREQUESTED to STATE_IMPRESSION_SENT,
 * or to STATE_NO_TRACKING through setNoTracking, and sendImpression sends the impression at most
 * once.
 */
package app.ads;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.appbrain.KeepClass;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;

import app.adapi.OpenMode;
import app.core.ActivityHelper;
import app.core.AsyncTask;
import app.core.Logger;
import app.core.PackageInfoProvider;
import model.SdkEnums;
import proto.ByteData;
import proto.ImpressionProto;
import proto.ImpressionRequest;
import proto.ProtoList;
import proto.ProtoMessage;
import proto.ProtoUtil;
import protobuf.Internal;

public final class AdWebBridge implements KeepClass {
    /**
     * Each callback is invoked from a runnable posted through ActivityHelper, not from the
     * JavaScript calling thread.
     */
    public interface AdWebCallbacks {
        void onClose();

        void onOfferClick();

        void showOffers();
    }

    /**
     * Outcome of checking the page's offer list. missingNames and missingLabels hold the offers
     * whose package is not installed, at matching indexes, and skipped counts the installed ones.
     * available is false when the request could not be decoded.
     */
    public static final class ImpressionData {
        public final ArrayList<String> missingLabels;
        public final ArrayList<String> missingNames;
        public boolean available;
        public int skipped;

        public ImpressionData() {
            missingNames = new ArrayList<>();
            missingLabels = new ArrayList<>();
            available = true;
        }
    }

    /**
     * getShowableOffers needs STATE_NONE to do any work. isTrackable rejects STATE_NO_TRACKING,
     * and sendImpression refuses STATE_NONE and STATE_IMPRESSION_SENT.
     */
    private static final int STATE_NO_TRACKING = 4;
    private static final int STATE_IMPRESSION_SENT = 3;
    private static final int STATE_NONE = 1;
    private static final int STATE_OFFERSREQUESTED = 2;
    /**
     * Used by getShowableOffers to report the time between construction and the request for
     * offers.
     */
    public final long creationTime;
    public final ImpressionProto.Builder impression;
    public final OpenMode adId;
    public final boolean timed;
    /**
     * Stays 0 until getShowableOffers returns; sendImpression then reports an elapsed time of -1.
     */
    public long offerTime;
    public final Activity activity;
    public final AdWebCallbacks listener;
    /**
     * Volatile because it is read and written from the JavaScript thread, posted runnables and
     * background tasks.
     */
    public volatile int state;
    /**
     * Null until setImpressionParams' runnable publishes it. Guarded by the ImpressionData.class
     * monitor, which getShowableOffers waits on.
     */
    public ImpressionData offers;

    /**
     * Logs the click on the calling thread, then does the tracking, impression sending, listener
     * call and click handling in a runnable posted through ActivityHelper.
     */
    @JavascriptInterface
    public final void appClicked(final String offerId, final String clickUrl, final String browserMode, final String browserFacade, final int index) {
        Analytics.AnalyticsEvent clickEvent = new Analytics.AnalyticsEvent(13, "click");
        clickEvent.setMessage(clickUrl + " " + offerId);
        clickEvent.submit();
        ActivityHelper.post(new Runnable() {
            @Override
            public final void run() {
                // Trackability is read once, so the analytics branch and the ClickEvent flag
                // agree.
                boolean shouldTrack = isTrackable();
                if (shouldTrack) {
                    Analytics.AnalyticsEvent trackEvent = new Analytics.AnalyticsEvent(13, "click_track");
                    trackEvent.setMessage(offerId + " " + clickUrl);
                    trackEvent.submit();
                    // sendImpression returns early in STATE_NONE or once the impression has been
                    // sent, so a click only sends it when offers were requested and nothing was
                    // sent yet.
                    AdWebBridge.this.sendImpression();
                    EventLogger.SingletonHolder.INSTANCE.recordInstallAttempt(clickUrl, browserMode, browserFacade);
                    RemoteConfig.incrementCounter("ow_click");
                } else {
                    Analytics.AnalyticsEvent trackEvent = new Analytics.AnalyticsEvent(13, "click_notrack");
                    trackEvent.setMessage(offerId + " " + clickUrl);
                    trackEvent.submit();
                }
                // The listener and ClickTracker run for tracked and untracked clicks alike; the
                // ClickEvent carries which one it was.
                listener.onOfferClick();
                ClickTracker.ClickEvent event = new ClickTracker.ClickEvent(shouldTrack, clickUrl, browserMode, browserFacade, index);
                ClickTracker.track(activity, offerId, event);
            }
        });
    }

    /**
     * The suggest param must be present (bit 2) and be neither "error", which setImpressionParams
     * sets when decoding fails, nor "nosend". Until setImpressionParams' runnable has run, bit 2
     * is clear, so nothing is trackable.
     */
    public final boolean isTrackable() {
        return state != STATE_NO_TRACKING && (impression.instance.bitField0_ & 2) == 2
                && (!("error").equals(impression.instance.suggestParam_)) && (!("nosend").equals(impression.instance.suggestParam_));
    }

    @JavascriptInterface
    public final void close() {
        new Analytics.AnalyticsEvent(13, "js_close").submit();
        ActivityHelper.post(new Runnable() {
            @Override
            public final void run() {
                // Sets the closed flag (bit 0x10) before calling the listener, so an impression
                // built afterwards carries it.
                impression.copyOnWrite();
                ImpressionProto message = impression.instance;
                message.bitField0_ |= 0x10;
                message.closed_ = true;
                listener.onClose();
            }
        });
    }

    @JavascriptInterface
    public final void debugLog(String msg) {
        Analytics.AnalyticsEvent event = new Analytics.AnalyticsEvent(13, "js_msg");
        event.setMessage(msg);
        event.submit();
    }

    /**
     * isTimed decides whether sendImpression records the time since offers were shown. It also
     * decides whether getShowableOffers sends the impression at once (untimed) or leaves it to a
     * later call.
     */
    public AdWebBridge(Activity activity, boolean isTimed, AdWebCallbacks listener, OpenMode adId) {
        this.activity = activity;
        this.listener = listener;
        impression = ImpressionProto.newBuilder();
        timed = isTimed;
        this.adId = adId;
        state = STATE_NONE;
        offers = null;
        creationTime = SystemClock.elapsedRealtime();
    }

    @JavascriptInterface
    public final String getAdIdString() {
        // Returns an empty string rather than null when no ad id was given.
        if (adId == null) {
            return "";
        }
        return adId.name;
    }

    @JavascriptInterface
    public final int getSdkVersion() {
        return 201;
    }

    /**
     * Runs on the JavaScript calling thread and can block it for up to 2300 ms. Only a call made
     * in STATE_NONE does the work; any other call reports the wrong state and returns "false".
     */
    @JavascriptInterface
    public final String getShowableOffers() {
        if (state != STATE_NONE) {
            Analytics.AnalyticsEvent wrongState = new Analytics.AnalyticsEvent(13, "report_wrongstate");
            wrongState.setMessage("getShowableOffers where state was " + SdkEnums.stateName(state) + " instead of starting");
            wrongState.submit();
            return "false";
        } else {
            long start = SystemClock.elapsedRealtime();
            // Wait up to 2.3 seconds for setImpressionParams to deliver the offer data.
            synchronized (ImpressionData.class) {
                while (offers == null) {
                    // The remaining time is recomputed on each pass, so a wakeup by any notifyAll
                    // on the shared class monitor never stretches the total past 2300 ms. For
                    // example, woken at 1500 ms with offers still null, it waits 800 ms more.
                    long wait = 2300L + start - SystemClock.elapsedRealtime();
                    if (wait <= 0) {
                        break;
                    }
                    try {
                        ImpressionData.class.wait(wait);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // Read once after the wait; it is still null if the deadline passed before the data
            // was published.
            ImpressionData data = offers;
            long end = SystemClock.elapsedRealtime();
            Analytics.AnalyticsEvent event = new Analytics.AnalyticsEvent(13, "showable wait, available: " + (data != null));
            event.putCounter(1, (int) (end - start));
            event.submit();
            int sinceCreation = (int) (SystemClock.elapsedRealtime() - creationTime);
            event = new Analytics.AnalyticsEvent(13, "report_sel_new");
            event.putCounter(1, sinceCreation);
            event.submit();
            RemoteConfig.incrementCounter("ow_imp");
            String result;
            // With no data, or data that failed to decode, the impression records the single app
            // "ALL" and the page receives "false".
            if (data == null || !data.available) {
                new Analytics.AnalyticsEvent(13, "returning_all").submit();
                impression.copyOnWrite();
                ImpressionProto message = impression.instance;
                Internal.ProtobufList<String> apps = message.apps_;
                // apps_ can be an immutable list, so it is replaced by a mutable copy before
                // anything is added.
                if (!((ProtoList<?>) apps).mutable) {
                    message.apps_ = (ProtoList<String>) ProtoMessage.mutableValueCopy(message.apps_);
                }
                message.apps_.add("ALL");
                result = "false";
            } else {
                impression.copyOnWrite();
                ImpressionProto message = impression.instance;
                Internal.ProtobufList<String> apps = message.apps_;
                if (!((ProtoList<?>) apps).mutable) {
                    message.apps_ = (ProtoList<String>) ProtoMessage.mutableValueCopy(message.apps_);
                }
                // Names go into the impression and labels go to the page, both in the same order.
                ProtoUtil.addAll(data.missingNames, message.apps_);
                impression.copyOnWrite();
                message = impression.instance;
                message.bitField0_ |= 0x20;
                // The installed-offer count is stored with presence bit 0x20.
                message.skipped_ = data.skipped;
                JSONArray array = new JSONArray();
                for (String label : data.missingLabels) {
                    array.put(label);
                }
                // For example, missing offers labelled A and B give ["A","B"].
                result = array.toString();
            }
            // offerTime and the state change are set on both branches, so a later sendImpression
            // can proceed either way.
            offerTime = SystemClock.elapsedRealtime();
            state = STATE_OFFERSREQUESTED;
            // Untimed bridges send the impression at once on a background task. Timed ones leave
            // it to a later sendImpression call, such as the one made on a click.
            if (!timed && isTrackable()) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public final void run() {
                        sendImpression();
                    }
                });
            }
            return result;
        }
    }

    @JavascriptInterface
    public final boolean openInBrowser(String url) {
        return !ClickTracker.handle(activity, Uri.parse(url));
    }

    /**
     * Decoding and the installed-package checks run in a runnable posted through ActivityHelper.
     * Its result unblocks getShowableOffers.
     */
    @JavascriptInterface
    public final void setImpressionParams(final String params) {
        // Taken on the calling thread, so the "imp data check" counter includes the time spent
        // waiting for the posted runnable to start.
        final long waitStart = SystemClock.elapsedRealtime();
        ActivityHelper.post(new Runnable() {
            @Override
            public final void run() {
                long requestStart = SystemClock.elapsedRealtime();
                ImpressionRequest request;
                try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(params, Base64.DEFAULT)))) {
                    request = ProtoMessage.parseFrom(ImpressionRequest.DEFAULT_INSTANCE, ByteData.read(in).bytes);
                } catch (IOException e) {
                    Logger.warnError("Error decoding imp data " + e.getMessage());
                    request = null;
                } catch (IllegalArgumentException e2) {
                    Logger.warnError("Error decoding imp data " + e2.getMessage());
                    request = null;
                } finally {
                    // The parse time is reported whether parsing succeeded or not.
                    long requestEnd = SystemClock.elapsedRealtime();
                    Analytics.AnalyticsEvent parseEvent = new Analytics.AnalyticsEvent(13, "imp proto parse");
                    parseEvent.putCounter(1, (int) (requestEnd - requestStart));
                    parseEvent.submit();
                }
                ImpressionData data = new ImpressionData();
                // A failed decode still publishes data, with available set to false and the
                // suggest param set to "error". The waiter therefore wakes at once, and
                // isTrackable stays false.
                if (request == null) {
                    impression.copyOnWrite();
                    ImpressionProto message = impression.instance;
                    message.bitField0_ |= 2;
                    message.suggestParam_ = "error";
                    data.available = false;
                } else {
                    String suggestParam = request.suggestParam_;
                    impression.copyOnWrite();
                    ImpressionProto message = impression.instance;
                    message.bitField0_ |= 2;
                    message.suggestParam_ = suggestParam;
                    // labels_ is read at the same index i, so it must be at least as long as
                    // packageNames_. For example, packages a, b, c with only b installed give
                    // skipped 1, missingNames [a, c] and the labels of a and c.
                    for (int i = 0; i < request.packageNames_.size(); i++) {
                        String packageName = request.packageNames_.get(i);
                        if (PackageInfoProvider.getPackageInfo(packageName) != null) {
                            data.skipped++;
                        } else {
                            data.missingNames.add(packageName);
                            data.missingLabels.add(request.labels_.get(i));
                        }
                    }
                }
                long checkEnd = SystemClock.elapsedRealtime();
                Analytics.AnalyticsEvent checkEvent = new Analytics.AnalyticsEvent(13, "imp data check");
                checkEvent.putCounter(1, (int) (checkEnd - waitStart));
                checkEvent.submit();
                // Publishing under the monitor and calling notifyAll wakes the wait loop in
                // getShowableOffers.
                synchronized (ImpressionData.class) {
                    offers = data;
                    ImpressionData.class.notifyAll();
                }
            }
        });
    }

    /**
     * Overrides whatever state was set. Afterwards isTrackable is false, so clicks are not tracked
     * and sendImpression returns without sending.
     */
    public final void setNoTracking() {
        state = STATE_NO_TRACKING;
    }

    @JavascriptInterface
    public final void setVisibleAppIndex(final int index) {
        ActivityHelper.post(new Runnable() {
            @Override
            public final void run() {
                ImpressionProto current = impression.instance;
                // Keeps the largest index reported; a smaller one is ignored. For example, 5 then
                // 3 leaves 5.
                boolean hasVisibleIndex = (current.bitField0_ & 8) == 8;
                if (!hasVisibleIndex || index > current.visibleIndex_) {
                    impression.copyOnWrite();
                    ImpressionProto message = impression.instance;
                    message.bitField0_ |= 8;
                    message.visibleIndex_ = index;
                }
            }
        });
    }

    @JavascriptInterface
    public final void showOfferWall() {
        ActivityHelper.post(new Runnable() {
            @Override
            public final void run() {
                listener.showOffers();
            }
        });
    }

    @JavascriptInterface
    public final void startDebugLog() {
        Analytics.logStartAsync("Started from javascript");
    }

    /**
     * The trackability check and the switch to STATE_IMPRESSION_SENT happen together under this
     * bridge's lock. A click runnable and the background task therefore cannot both send.
     */
    public final void sendImpression() {
        // Nothing is sent before the page has asked for offers.
        if (state == STATE_NONE) {
            return;
        }
        synchronized (this) {
            if (isTrackable()) {
                if (state == STATE_IMPRESSION_SENT) {
                    Analytics.AnalyticsEvent event = new Analytics.AnalyticsEvent(13, "imp_wrongstate");
                    event.setMessage("sendImpression where state was " + SdkEnums.stateName(state)
                            + " suggest param present: " + ((impression.instance.bitField0_ & 2) == 2));
                    event.submit();
                    return;
                }
                state = STATE_IMPRESSION_SENT;
            } else {
                return;
            }
        }
        if (timed) {
            // Stays -1 when getShowableOffers has not set offerTime yet.
            long elapsed = -1;
            if (offerTime > 0) {
                elapsed = SystemClock.elapsedRealtime() - offerTime;
            }
            impression.copyOnWrite();
            ImpressionProto message = impression.instance;
            message.bitField0_ |= 4;
            message.elapsedMs_ = elapsed;
            Analytics.AnalyticsEvent event = new Analytics.AnalyticsEvent(13, "imp_send");
            event.putCounter(1, (int) elapsed);
            event.submit();
        } else {
            new Analytics.AnalyticsEvent(13, "imp_send_notime").submit();
        }
        // The built impression is sent on a SendImpressionTask, which uses the "ai" action.
        new SendImpressionTask(impression.build()).execute(new Void[0]);
    }
}
