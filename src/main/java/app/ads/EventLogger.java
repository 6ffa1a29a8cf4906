/*
 * Builds Event protos for ad interactions, reports each one as an "event_create" analytics event
 * and keeps it in the events list. It also tracks one install record per ad id in sessionStore.
 * buildEvent fills every field of an Event, including both a boot-relative and a wall-clock
 * timestamp. logEvent can add the install flag, and addEvent finishes the event, reports it and
 * stores it. recordInstallAttempt reads the stored install for the ad id and may ignore the click.
 * It may also close out an earlier pending attempt, and otherwise logs and stores a new pending
 * install before scheduling a wakeup.
 */
package app.ads;

import android.os.SystemClock;

import java.util.Collections;
import java.util.List;

import app.ads.Analytics.AnalyticsEvent;
import logging.LogEntry;
import proto.Event;
import proto.EventState;
import proto.Install;

public final class EventLogger {
    public static final int DEFAULT_TYPE = 0;
    /** Holds the last recorded install per app. */
    public final TimeQuery sessionStore = new TimeQuery();

    /** Events recorded so far. */
    public final List<Event> events = Collections.synchronizedList(
            new ProtoStore.PrefsBackedList<Event>(Event.DEFAULT_INSTANCE.parser()));

    public static final class SingletonHolder {
        public static final EventLogger INSTANCE = new EventLogger();
    }

    /**
     * Builds the event from the four values and stores it through addEvent. The install flag is
     * added only when state is 4 and userInteraction is true; any other combination leaves the
     * flag unset.
     */
    public final void logEvent(String adId, int state, String identifier, String label,
            boolean userInteraction) {
        Event.Builder event = buildEvent(adId, state, identifier, label);
        if (state == 4 && userInteraction) {
            event.copyOnWrite();
            Event instance = event.instance;
            // Sets the presence bit for installFlag together with the value, like every other
            // field write in this class.
            instance.bitField |= 0x80;
            instance.installFlag = true;
        }
        addEvent(event);
    }

    /**
     * Returns an unbuilt builder so callers can still add fields. Every write goes through
     * copyOnWrite first and then sets that field's presence bit in bitField.
     */
    public static Event.Builder buildEvent(String adId, int state, String identifier,
            String label) {
        Event.Builder event = Event.newBuilder();
        event.copyOnWrite();
        Event instance = event.instance;
        // Calling getClass() on a null adId throws NullPointerException before the name is set;
        // identifier and label get the same check below.
        adId.getClass();
        instance.bitField |= 2;
        instance.name = adId;
        event.copyOnWrite();
        instance = event.instance;
        // A state of 0 is rejected with NullPointerException before any type is written; any other
        // value is converted by EventState.toNumber.
        if (state == 0) {
            throw new NullPointerException();
        }
        instance.bitField |= 4;
        instance.type = EventState.toNumber(state);
        // Records both clocks: elapsedRealtime counts from boot and is unaffected by wall-clock
        // changes, while currentTimeMillis gives the wall-clock time.
        long elapsedTime = SystemClock.elapsedRealtime();
        event.copyOnWrite();
        instance = event.instance;
        instance.bitField |= 0x10;
        instance.elapsedTime = elapsedTime;
        long timestamp = System.currentTimeMillis();
        event.copyOnWrite();
        instance = event.instance;
        instance.bitField |= 8;
        instance.timestamp = timestamp;
        event.copyOnWrite();
        instance = event.instance;
        identifier.getClass();
        instance.bitField |= 0x20;
        instance.category = identifier;
        event.copyOnWrite();
        instance = event.instance;
        label.getClass();
        instance.bitField |= 0x40;
        instance.label = label;
        return event;
    }

    /**
     * Builds the event and reports it first, then appends it to the events list. If the analytics
     * event has no builder, it is still submitted, just without the event attached.
     */
    public final void addEvent(Event.Builder builder) {
        Event event = builder.build();
        event.toString();
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(2, "event_create");
        LogEntry.Builder eventData = analyticsEvent.builder;
        if (eventData != null) {
            eventData.copyOnWrite();
            LogEntry record = eventData.instance;
            record.event = event;
            record.bitField |= 0x200;
        }
        analyticsEvent.submit();
        // The list is wrapped with Collections.synchronizedList, so adds from several threads do
        // not interleave.
        events.add(event);
    }

    /**
     * Handles one click per call: an ad id already in state 1 or 2 is ignored. Otherwise the
     * record for adId is replaced by a fresh state-0 install holding the new identifier and label.
     */
    public final void recordInstallAttempt(String adId, String identifier, String label) {
        ProtoStore.PrefsBackedMap installs = sessionStore.installs;
        Install lastInstall = (Install) installs.get(adId);
        if (lastInstall != null
                && (lastInstall.state == 1 || lastInstall.state == 2)) {
            AnalyticsEvent event = new AnalyticsEvent(2, "ignore_click");
            event.setMessage("app already installed: "
                    + adId + ", " + identifier + ", " + label);
            event.submit();
            // A wakeup with zero delay is scheduled on both the ignore path and the normal path.
            WakeupScheduler.schedule(0L);
            return;
        }

        // A previous attempt still in state 0 gets a state-7 event with its own category and a
        // time query for how long it stayed pending. For example, a stored time of 1000 and a
        // current time of 4000 give an elapsed time of 3000.
        if (lastInstall != null && lastInstall.state == 0) {
            long lastTime = lastInstall.time;
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - lastTime;
            if (elapsedTime < 0) {
                // Shouldn't happen but ensures we don't accidentally record a negative time
                // spent.
                lastTime = currentTime;
                elapsedTime = 0;
            }
            String result = TimeQuery.buildTimeQuery(lastTime, elapsedTime);
            // Logging goes through SingletonHolder.INSTANCE, so these events land in the shared
            // instance's events list, whichever instance this method is called on.
            SingletonHolder.INSTANCE.logEvent(adId, 7, lastInstall.category, result, false);
        }
        SingletonHolder.INSTANCE.logEvent(adId, 1, identifier, label, false);
        Install.Builder newInstall = Install.newBuilder();
        long now = System.currentTimeMillis();
        newInstall.copyOnWrite();
        Install instance = newInstall.instance;
        instance.bitField |= 2;
        instance.time = now;
        newInstall.setState(0);
        newInstall.copyOnWrite();
        instance = newInstall.instance;
        identifier.getClass();
        instance.bitField |= 4;
        instance.category = identifier;
        newInstall.copyOnWrite();
        instance = newInstall.instance;
        label.getClass();
        instance.bitField |= 8;
        instance.label = label;
        // The put replaces any earlier install for adId, so at most one record per ad id is kept.
        installs.put(adId, newInstall.build());
        WakeupScheduler.schedule(0L);
    }
}
