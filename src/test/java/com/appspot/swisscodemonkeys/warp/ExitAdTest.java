/*
 * Exercises what the launcher's back press shows as its exit ad, depending on the tracking values
 * and the mediation config served through the AdServer rule. Each test applies settings, may write
 * answers for the ad and conf actions, starts the launcher, presses back, and waits for the shown
 * screen or for the launcher to finish. Mediation tests reach into the activity's exit
 * interstitial with exitAd to wait for loading or closing. One test checks an editor-start event
 * instead, and the last reads pending crash reports after a double back press.
 */
package com.appspot.swisscodemonkeys.warp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import app.ads.AppPopupScreen;
import app.ads.SdkInterstitial;
import app.ads.InterstitialScreen;
import app.ads.OfferwallFragment;
import app.ads2.AppBrainCreator;
import app.core.InstallerInfo;
import app.crash.ReportStore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import model.AdSource;
import model.MediationBatch;
import model.MediationEvent;
import model.MediationResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import proto.InterstitialEvent;
import proto.ByteData;
import proto.InterstitialEventList;
import proto.ProtoList;

/**
 * The exit ad as the served settings and mediation config choose it: the offer wall, the app
 * popup, a mediated network, or the SDK's own interstitial (GalleryTest); its close finishes the
 * launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitAdTest {
    @Rule
    public final AdServer adServer = new AdServer();

    /**
     * This assumes the exit interstitial was made by AppBrainCreator; the casts fail for any other
     * kind.
     */
    static SdkInterstitial exitAd(FaceEffectsGalleryActivity activity) {
        return ((AppBrainCreator.AppBrainInterstitial) activity.exitInterstitial).controller.managerProvider.get();
    }

    /** A mediation config of one network, with the unit id its adapter is given. */
    static MediationResponse mediation(int adType, String unitId) {
        AdSource source = new AdSource();
        source.flags = 1 | 2 | 4;
        source.adType = adType;
        source.unitId = unitId;
        // The source's data bytes come back as the payload of the reported mediation event.
        source.data = new ByteData("source1".getBytes());
        MediationResponse config = new MediationResponse();
        config.mediationId = "med1";
        config.sources = new ProtoList<>();
        config.sources.add(source);
        config.weights = new ProtoList<>();
        // There is one weight for the one source, so that source is the only choice.
        config.weights.add(1.0F);
        // The config stays valid for 3600 seconds, one hour.
        config.ttlSeconds = 3600;
        return config;
    }

    @Test
    public void servedSkipShowsTheOfferWall() throws Exception {
        // Settings are applied before the launcher starts and its exit ad is set up.
        AdServer.settings("offerwall", "0", "iskip", "1");
        FaceEffectsGalleryActivity activity = GalleryTest.start();
        activity.onBackPressed();
        OfferwallFragment offerWall = (OfferwallFragment) AdServer.shownScreen(activity);
        // The page's close button.
        offerWall.jsInterface.close();
        // Closing the exit ad completes the back press by finishing the launcher.
        AdServer.until(activity::isFinishing);
    }

    @Test
    public void servedAppPopupShowsOneServedAd() throws Exception {
        AdServer.settings("offerwall", "0", "apppopup", "1");
        adServer.serve("ad", AdServer.ad("com.example.notes", "Quick Notes"));
        FaceEffectsGalleryActivity activity = GalleryTest.start();
        activity.onBackPressed();
        AppPopupScreen popup = (AppPopupScreen) AdServer.shownScreen(activity);
        // The popup's title fills in once the served ad is loaded, hence the wait.
        AdServer.until(() -> popup.title.getText().toString().equals("Quick Notes"));
        popup.close.performClick();
        AdServer.until(activity::isFinishing);
    }

    @Test
    public void mediatedNetworkShowsForTheServedAdIdAndItsEventsReachTheServer() throws Exception {
        // Installed from the Play Store, which the Audience Network adapter asks for.
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
        // Clearing the cached installer info makes the next read see the installer set above.
        InstallerInfo.instance = null;
        AdServer.settings("offerwall", "0", "medadids", "EXIT");
        // Audience Network, whose stand-in loads an ad and closes it once shown.
        adServer.serve("conf", mediation(4, "{\"placementId\": \"exit\"}"));
        FaceEffectsGalleryActivity activity = GalleryTest.start();
        // Back is pressed only once the mediated ad is loaded and ready to show.
        AdServer.until(() -> exitAd(activity).mediation.ads.showing != null);
        activity.onBackPressed();
        AdServer.until(activity::isFinishing);
        // The mediated ad shows without the SDK's own fragment.
        assertNull(activity.getFragmentManager().findFragmentByTag("AppBrainFragment"));

        // The first event of the batch posted to the stat action carries the config's id and the
        // source's data.
        MediationEvent event = adServer.received("stat", MediationBatch.DEFAULT_INSTANCE).events.get(0);
        assertEquals("med1", event.mediationId);
        assertEquals("source1", new String(event.details.get(0).payload.bytes));
    }

    @Test
    public void mediationWithoutItsAdapterFallsBackToTheOwnInterstitial() throws Exception {
        AdServer.settings("offerwall", "0", "apppopup", "0", "medadids", "EXIT");
        // AdMob, whose adapter is not in the app.
        adServer.serve("conf", mediation(3, "unit"));
        adServer.serve("ad", AdServer.ad("com.example.puzzle", "Puzzle Time"));
        FaceEffectsGalleryActivity activity = GalleryTest.start();
        // Without its adapter the mediation ends as closed, which is when the fallback takes over.
        AdServer.until(() -> exitAd(activity).mediation.closed);
        activity.onBackPressed();
        assertTrue(AdServer.shownScreen(activity) instanceof InterstitialScreen);
    }

    @Test
    public void servedActivityStartedEventShowsItsInterstitialWhenTheEditorStarts() throws Exception {
        InterstitialEvent.AdRequestOptions editor = new InterstitialEvent.AdRequestOptions();
        editor.bitField0 = 1;
        editor.targetName = ".*FaceEffectsActivity";
        InterstitialEvent event = new InterstitialEvent();
        event.bitField0 = 1 | 8;
        event.eventType = 2;
        event.optionsCase = 7;
        event.options = editor;
        // The interstitial is always skipped for the offer wall.
        event.skipProbability = 1.0;
        InterstitialEventList events = new InterstitialEventList();
        events.events = new ProtoList<>();
        events.events.add(event);
        // intshint 0 serves no pause between interstitials; the event list goes in base64-encoded.
        AdServer.settings("intshint", "0",
                "actintevts", Base64.encodeToString(events.toByteArray(), Base64.URL_SAFE));
        FaceEffectsActivity activity = GalleryTest.openFirstItem(FaceEffectsActivity.class);
        // Opening the editor matches the event's target pattern, and the forced skip turns the
        // interstitial into the offer wall.
        assertTrue(AdServer.shownScreen(activity) instanceof OfferwallFragment);
    }

    @Test
    public void backLeavesAtOnceWhenNoAdIsServed() throws Exception {
        AdServer.settings("offerwall", "0", "apppopup", "0");
        FaceEffectsGalleryActivity activity = GalleryTest.start();
        activity.onBackPressed();
        AdServer.until(activity::isFinishing);
        // No fragment was added, so nothing was shown before leaving.
        assertNull(activity.getFragmentManager().findFragmentByTag("AppBrainFragment"));
    }

    @Test
    public void aSecondBackPressIsReportedAsAnError() throws Exception {
        AdServer.settings("apppopup", "0");
        FaceEffectsGalleryActivity activity = GalleryTest.start();
        activity.onBackPressed();
        activity.onBackPressed();
        // The second press breaks a precondition; the report is stored in the background, so the
        // check repeats.
        AdServer.until(() -> reported("info: Preconditions error", "GalleryActivity.onBackPressed"));
    }

    /** Whether a crash report stored for sending holds both texts. */
    static boolean reported(String text, String other) {
        // IOException is rethrown unchecked so that the method can serve as a BooleanSupplier in
        // AdServer.until.
        try {
            for (ReportStore.PendingReport report : ReportStore.pending()) {
                // Bodies are decoded as UTF-8, and a report counts only if it holds both texts.
                String body = new String(report.body, StandardCharsets.UTF_8);
                if (body.contains(text) && body.contains(other)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
