/*
 * Picks and shows interstitial ads in response to app events, using a list of event rules read
 * from remote config. loadEvents decodes that list and then adjusts it by a stored config state,
 * which can drop or add the user-comeback rule. showEvent walks the rules that match a requested
 * event type and pass a caller's filter, calling showInterstitial on each until one is shown.
 * showInterstitial resolves load sampling, show sampling, skip probability and ad format from the
 * event or from config defaults, then loads and shows an SdkInterstitial. The singleton in Holder
 * keeps the enabled flag and the time of the last successful show between calls.
 */
package app.ads;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.adapi.PlatformInfo;
import app.core.ActivityHelper;
import app.core.Logger;
import app.core.BinaryPrefs;
import app.proto.AdFormat;
import proto.InterstitialEvent;
import proto.InterestingIntEventsConfigState;
import proto.InterstitialEventList;
import proto.InterstitialEventType;
import proto.ProtoMessage;

public final class InterstitialManager {

    public static final int NONE = 0;

    /**
     * Only showEvent checks this flag; showInterstitial called directly ignores it.
     */
    public boolean enabled = true;

    /**
     * Starting at Long.MIN_VALUE, the first showEvent call always passes the two-second throttle,
     * whatever the clock reads.
     */
    public long lastShownTime = Long.MIN_VALUE;

    /**
     * JVM class initialization creates the instance only when Holder is first touched, and does so
     * once and thread-safely.
     */
    public static final class Holder {

        public static final InterstitialManager instance = new InterstitialManager();
    }

    /**
     * Builds a new list on every call, so changes to remote config take effect on the next
     * showEvent.
     */
    public static ArrayList loadEvents() {

        ArrayList events = new ArrayList();

        // If decoding or parsing fails, the list stays empty, but the config-state switch still
        // runs, so state 3 can still produce a list holding just the comeback rule.
        String remoteEventsString = RemoteConfig.getString("actintevts", null);
        if (remoteEventsString != null) {
            try {
                byte remoteEventsByteArray[] = Base64.decode(remoteEventsString, Base64.URL_SAFE);
                InterstitialEventList remoteEvents = ProtoMessage.parseFrom(InterstitialEventList.DEFAULT_INSTANCE, remoteEventsByteArray);
                events.addAll(remoteEvents.events);
            } catch (IOException e) {
                // Malformed remote config: fall back to no configured events.
            } catch (IllegalArgumentException e) {
                // Invalid Base64: fall back to no configured events.
            }
        }

        BinaryPrefs configReader = RemoteConfig.getPrefs();

        // Stored value is the ordinal; the config state itself is ordinal + 1.
        int configState = androidx.fragment.app.Ordinals.values(3)[configReader.getInt(0, "usrcmbtr_conf")];
        // Any state outside 1 to 3 is logged, and the list is returned as loaded.
        switch (configState) {
            case 1:
                // Keep the configured events unchanged.
                break;

            case 2:
                // Drop all user-comeback events (event type 1).
                for (Iterator<InterstitialEvent> it = events.iterator(); it.hasNext(); ) {
                    InterstitialEvent event = it.next();
                    if (event.getEventType() == 1) {
                        it.remove();
                    }
                }
                break;

            case 3:
                // Make sure a user-comeback event (event type 1) exists.
                boolean hasComeback = false;
                for (InterstitialEvent event : (ArrayList<InterstitialEvent>) events) {
                    if (event.getEventType() == 1) {
                        hasComeback = true;
                        break;
                    }
                }

                // Each copyOnWrite is followed by a fresh read of the builder's instance, so every
                // field write lands on the object that build() will return.
                if (!hasComeback) {
                    InterstitialEvent.Builder comebackB = InterstitialEvent.newBuilder();
                    InterstitialEvent.EventDelay.Builder delayB = InterstitialEvent.EventDelay.newBuilder();
                    delayB.copyOnWrite();
                    InterstitialEvent.EventDelay delay = delayB.instance;
                    delay.bitField0 |= 1;
                    // 300,000 ms is a five-minute throttle for the added comeback rule.
                    delay.throttleMillis = 300000L;
                    comebackB.copyOnWrite();
                    InterstitialEvent comeback = comebackB.instance;
                    comeback.options = delayB.build();
                    // Setting the oneof case to 2 marks options as holding this EventDelay.
                    comeback.optionsCase = 2;
                    comebackB.copyOnWrite();
                    comeback = comebackB.instance;
                    comeback.bitField0 |= 1;
                    comeback.eventType = 1;
                    comebackB.copyOnWrite();
                    comeback = comebackB.instance;
                    // Bits 1, 0x10 and 8 record that eventType, contentId and skipProbability were
                    // set; showInterstitial reads bit 8 to decide whether the event's skip
                    // probability is used.
                    comeback.bitField0 |= 0x10;
                    comeback.contentId = "event_user_comeback";
                    comebackB.copyOnWrite();
                    comeback = comebackB.instance;
                    comeback.bitField0 |= 8;
                    comeback.skipProbability = 1.0;
                    events.add(comebackB.build());
                }
                break;

            default:
                Logger.warnError("Unhandled config: " + InterestingIntEventsConfigState.toName(configState));
        }

        return events;
    }

    public interface EventFilter {
        boolean accept(InterstitialEvent event);
    }

    /**
     * Synchronized, so the throttle check, the walk over the rules and the update of lastShownTime
     * do not interleave across threads.
     */
    public final synchronized void showEvent(Activity activity, final int interstitialEventType, EventFilter eventFilter) {
        if (!enabled) {
            return;
        }

        // At most one interstitial every two seconds.
        if (lastShownTime > SystemClock.elapsedRealtime() - 2000) {
            // With lastShownTime at 10,000 ms, a call at 11,500 compares 10,000 > 9,500 and
            // returns; a call at 12,500 compares 10,000 > 10,500, which is false, so it goes on.
            return;
        }

        for (InterstitialEvent e : (ArrayList<InterstitialEvent>) loadEvents()) {
            if (e.getEventType() != interstitialEventType) {
                continue;
            }
            if (!eventFilter.accept(e)) {
                continue;
            }

            // Rules are tried in list order, and the walk stops at the first one that is shown; a
            // false result moves on to the next matching rule.
            if (showInterstitial(activity, e)) {
                break;
            }
        }
    }

    /**
     * Returns whether the interstitial was shown, and records the time only on success, so a
     * failed attempt does not start the two-second window.
     */
    public final boolean showInterstitial(Activity activity, InterstitialEvent event) {
        PlatformInfo platformInfo = new PlatformInfo();
        platformInfo.setPlatformName(event.contentId);
        // The priority is used only when presence bit 0x80 is set; values other than 1 and 2 leave
        // the status unchanged.
        if ((event.bitField0 & 0x80) == 0x80) {
            if (event.priority == 1) {
                platformInfo.status = 1;
            } else if (event.priority == 2) {
                platformInfo.status = 2;
            }
        }

        // Load sampling: from the event if set, otherwise from remote config.
        InterstitialEvent.SamplingRule sampling;
        if ((event.bitField0 & 2) == 2) {
            sampling = event.loadSampling;
            if (sampling == null) {
                sampling = InterstitialEvent.SamplingRule.DEFAULT_INSTANCE;
            }
        } else {
            // Config values are in seconds and are multiplied by 1000; by default the load delay
            // is 0 ms and the sample rate is 1.0.
            long delayTime = RemoteConfig.getInt(0, "intldint") * 1000L;
            double sampleRate = RemoteConfig.getDouble("intldsam", 1.0);

            InterstitialEvent.SamplingRule.Builder samplingB = InterstitialEvent.SamplingRule.newBuilder();
            samplingB.copyOnWrite();
            InterstitialEvent.SamplingRule rule = samplingB.instance;
            rule.bitField0 |= 1;
            rule.delayMillis = delayTime;
            samplingB.copyOnWrite();
            rule = samplingB.instance;
            rule.bitField0 |= 2;
            rule.sampleRate = sampleRate;
            sampling = samplingB.build();
        }

        // Show sampling: from the event if set, otherwise from remote config.
        InterstitialEvent.SamplingRule shSampling;
        if ((event.bitField0 & 4) == 4) {
            shSampling = event.showSampling;
            if (shSampling == null) {
                shSampling = InterstitialEvent.SamplingRule.DEFAULT_INSTANCE;
            }
        } else {
            // With no config, the show interval is 86,400 s × 1000 = 86,400,000 ms, one day, at a
            // sample rate of 1.0.
            long delayTime = RemoteConfig.getInt(86400, "intshint") * 1000L;
            double sampleRate = RemoteConfig.getDouble("intshsam", 1.0);

            InterstitialEvent.SamplingRule.Builder samplingB = InterstitialEvent.SamplingRule.newBuilder();
            samplingB.copyOnWrite();
            InterstitialEvent.SamplingRule rule = samplingB.instance;
            rule.bitField0 |= 1;
            rule.delayMillis = delayTime;
            samplingB.copyOnWrite();
            rule = samplingB.instance;
            rule.bitField0 |= 2;
            rule.sampleRate = sampleRate;
            shSampling = samplingB.build();
        }

        double skipProbability;
        // Bit 8 selects the event's own skip probability; without it, the config value applies,
        // defaulting to 0.0.
        if ((event.bitField0 & 8) == 8) {
            skipProbability = event.skipProbability;
        } else {
            skipProbability = RemoteConfig.getDouble("iskip", 0.0);
        }

        AdFormat adFormat = null;
        // Ordinal 0 maps to the user-comeback format and ordinal 1 to activity-started; any other
        // type is reported and leaves adFormat null, which is still passed to show.
        switch (androidx.fragment.app.Ordinals.ordinal(event.getEventType())) {
            case 0:
                adFormat = AdFormat.USER_COMEBACK_INTERSTITIAL_EVENT;
                break;

            case 1:
                adFormat = AdFormat.ACTIVITY_STARTED_INTERSTITIAL_EVENT;
                break;

            default:
                Logger.reportError("Missing OfferWallSource for InterstitialEventType " + InterstitialEventType.toName(event.getEventType()));
        }

        // A new SdkInterstitial is built for each attempt, with the resolved load sampling inside
        // it.
        SdkInterstitial interstitial = new SdkInterstitial(new InterstitialOptions(platformInfo), sampling, null, false);
        synchronized (interstitial) {
            Activity rootActivity = ActivityHelper.getRootActivity(activity);
            Activity previousActivity = interstitial.activity;
            // The root activity is bound before load(), and the lock keeps that binding and the
            // load together.
            Logger.requireOrReport("InterstitialBuilder used with multiple activities", previousActivity == null || previousActivity == rootActivity);
            interstitial.activity = rootActivity;
            interstitial.load();
        }

        // Show-time rules (show sampling, skip probability, format) are applied here, apart from
        // the load-time sampling given at construction.
        boolean result = interstitial.show(
                activity,
                shSampling,
                skipProbability,
                adFormat);
        if (result) {
            lastShownTime = SystemClock.elapsedRealtime();
        }
        return result;
    }
}
