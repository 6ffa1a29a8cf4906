/*
 * Drives the ad SDK's background job and the animation screen's icon ad against the local ad
 * server that the AdServer rule starts for each test. Helpers build an activity-started
 * interstitial event, pack it into a settings update under the key actintevts, and run the SDK's
 * job service by hand. Tests either serve that update from the server and wake the SDK, or apply
 * it straight to RemoteConfig. They then watch the stored events, the pending jobs and the shown
 * fragment. The event store is a process-wide singleton, so tests that use it clear it first.
 */
package com.appspot.swisscodemonkeys.warp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageButton;

import app.ads.EventLogger;
import app.ads.InterstitialManager;
import app.ads.InterstitialOptions;
import app.ads.OfferwallFragment;
import app.ads.RemoteConfig;

import com.appbrain.AppBrainJobService;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import proto.InterstitialEvent;
import proto.AdResponse;
import proto.ConfigEntry;
import proto.ConfigUpdate;
import proto.Event;
import proto.InterstitialEventList;
import proto.ProtoList;

/**
 * The ad SDK's wakeup work and the icon ad against the ad server stand-in, which each test starts
 * with a data folder of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AdServerTest {
    @Rule
    public final AdServer server = new AdServer();

    /** The SDK's scheduled job runs, as the system starts it. */
    static void wakeUp() {
        // Robolectric starts no jobs itself, so the service is built and its onStartJob is called
        // directly with no parameters object.
        Robolectric.buildService(AppBrainJobService.class).create().get().onStartJob(null);
    }

    /** An activity-started event for the animation screen's icon ad, shown at once. */
    static InterstitialEvent iconEvent(String name) {
        InterstitialEvent event = new InterstitialEvent();
        event.bitField0 = 1 | 4 | 8 | 0x10;
        event.eventType = 2;
        InterstitialEvent.AdRequestOptions options = new InterstitialEvent.AdRequestOptions();
        options.bitField0 = 1 | 2;
        options.targetName = ".*AnimationActivity";
        options.flag = true;
        event.optionsCase = 7;
        event.options = options;
        event.showSampling = new InterstitialEvent.SamplingRule();
        event.showSampling.bitField0 = 1 | 2;
        event.showSampling.sampleRate = 1.0;
        // The content id is how the tests find their event again; callers pass a name made unique
        // with System.nanoTime.
        event.contentId = name;
        // The icon opens the offer wall.
        event.skipProbability = 1.0;
        return event;
    }

    /** The remote settings that serve this event as "actintevts". */
    static ConfigUpdate servedEvents(InterstitialEvent event) {
        InterstitialEventList events = new InterstitialEventList();
        events.events = new ProtoList<>();
        events.events.add(event);
        ConfigEntry entry = new ConfigEntry();
        entry.flags = 1 | 2;
        entry.key = "actintevts";
        // The list is serialized and base64-encoded URL-safe without line breaks, because a config
        // entry carries its value as a string.
        entry.value = Base64.encodeToString(events.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP);
        ConfigUpdate update = new ConfigUpdate();
        update.tracking = new ProtoList<>();
        update.tracking.add(entry);
        return update;
    }

    static List<JobInfo> pendingJobs() {
        return ((JobScheduler) RuntimeEnvironment.getApplication()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    @Test
    public void wakeupFetchesTheSettingsThatTheInterstitialEventsRead() throws Exception {
        String name = "icon" + System.nanoTime();
        AdResponse response = new AdResponse();
        response.bitField0_ = 1;
        response.config_ = servedEvents(iconEvent(name));
        server.serve("settings", response);
        wakeUp();
        // Settings arrive in the background, so the check repeats while the main looper runs;
        // loadEvents must then yield exactly the one served event.
        AdServer.until(() -> InterstitialManager.loadEvents().size() == 1
                && name.equals(((InterstitialEvent) InterstitialManager.loadEvents().get(0)).contentId));
        // The server writes settings.received when the request reaches it.
        assertTrue(new File(server.data, "settings.received").exists());
    }

    @Test
    public void wakeupSendsTheStoredEventsDropsThemAndSchedulesTheNext() throws Exception {
        EventLogger store = EventLogger.SingletonHolder.INSTANCE;
        // Events and installs from earlier tests stay in the singleton and would change the
        // counts.
        store.events.clear();
        store.sessionStore.installs.clear();
        // An offer wall click stores its event and asks for a wakeup at once.
        store.recordInstallAttempt("com.example.puzzle", "offerwall", "");
        assertEquals(1, store.events.size());
        // A minimum latency of 0 means the job may run at once.
        assertEquals(0, pendingJobs().get(0).getMinLatencyMillis());
        wakeUp();
        AdServer.until(() -> store.events.isEmpty());
        // The logged click arrives as the body of the ad action.
        Event received = server.received("ad", Event.DEFAULT_INSTANCE);
        assertEquals("com.example.puzzle", received.name);
        // The click is not yet an install: the next wakeup checks again in 30 seconds.
        AdServer.until(() -> pendingJobs().size() == 1 && pendingJobs().get(0).getMinLatencyMillis() == 30000);
    }

    @Test
    public void iconAdShowsAnImageAndItsClickShowsTheServedEvent() throws Exception {
        String name = "icon" + System.nanoTime();
        RemoteConfig.RemoteConfigHolder.instance.applyResponse(servedEvents(iconEvent(name)));
        // A saved entry opens the animation screen.
        GalleryTest.saveEntry("icon", 1000000L);
        AnimationActivity activity = GalleryTest.openFirstItem(AnimationActivity.class);
        ImageButton icon = (ImageButton) activity.findViewById(R.id.promote_app);
        assertNotNull(icon.getDrawable());
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment shown = activity.getFragmentManager().findFragmentByTag("AppBrainFragment");
        assertEquals(name, ((InterstitialOptions) shown.getArguments().getSerializable("intlop")).analyticsId);
    }

    @Test
    public void anEventWithoutItsOwnShowRuleFollowsTheServedShowInterval() throws Exception {
        InterstitialEvent event = iconEvent("icon" + System.nanoTime());
        // Clearing bit 4 together with showSampling leaves the event with no sampling rule of its
        // own.
        event.bitField0 &= ~4;
        event.showSampling = null;
        // intshint 0 serves a zero show interval; the events value is taken from the entry that
        // servedEvents built.
        AdServer.settings("intshint", "0", "actintevts", servedEvents(event).tracking.get(0).value);
        GalleryTest.saveEntry("icon", 1000000L);
        AnimationActivity activity = GalleryTest.openFirstItem(AnimationActivity.class);
        ImageButton icon = (ImageButton) activity.findViewById(R.id.promote_app);
        // With no pause served, a second click soon after the first shows the event again.
        for (int i = 0; i < 2; i++) {
            // Pushing lastShownTime back to the minimum keeps the last recorded show from delaying
            // this click.
            InterstitialManager.Holder.instance.lastShownTime = Long.MIN_VALUE;
            icon.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((OfferwallFragment) AdServer.shownScreen(activity)).jsInterface.close();
            // Waiting for the fragment to go makes the second pass start from a screen with no ad
            // shown.
            AdServer.until(() -> activity.getFragmentManager().findFragmentByTag("AppBrainFragment") == null);
        }
    }

    @Test
    public void theStoredEventsKeepTheNewest32() {
        EventLogger store = EventLogger.SingletonHolder.INSTANCE;
        store.events.clear();
        for (int i = 0; i < 33; i++) {
            store.logEvent("com.example.app" + i, 1, "offerwall", "", false);
        }
        // 33 are logged and 32 kept: the oldest, app0, is dropped, so app1 comes first and app32
        // last.
        assertEquals(32, store.events.size());
        assertEquals("com.example.app1", store.events.get(0).name);
        assertEquals("com.example.app32", store.events.get(31).name);
    }
}
