package com.appspot.swisscodemonkeys.warp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import ab.mediation.cache.MediationConfigCache;
import ab.mediation.cache.MediationEventCache;

import app.ads.AdDialogFragment;
import app.ads.AdRequester;
import app.ads.BaseScreen;
import app.ads.InterstitialManager;
import app.ads.RemoteConfig;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import proto.AdResponse;
import proto.ConfigEntry;
import proto.ConfigUpdate;
import proto.ProtoList;
import proto.ProtoMessage;

/**
 * The ad server stand-in (stubs/servers/offerwall_server.py) on its ports, answering from a fresh
 * data folder; the app's ad, offer wall, mediation and SDK endpoints point at it.
 */
public final class AdServer extends ExternalResource {
    public File data;
    private Process process;

    @Override
    protected void before() throws Exception {
        // A fresh folder per test, so served answers and received files never carry over.
        data = Files.createTempDirectory("adserver").toFile();
        // inheritIO puts the server's output in the test log.
        process = new ProcessBuilder("python3", "stubs/servers/offerwall_server.py", "8092",
                data.getPath()).inheritIO().start();
        // One 10 second deadline is shared by all three ports.
        long end = System.nanoTime() + 10_000_000_000L;
        for (int port : new int[] {8092, 8086, 8113}) {
            while (true) {
                // The connect itself is the check; the socket is closed at once.
                try (Socket socket = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    // Past the deadline the last connect error is rethrown.
                    if (System.nanoTime() > end) {
                        throw e;
                    }
                    Thread.sleep(50);
                }
            }
        }
        // commit writes synchronously, so the prefs hold before the test's first request.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("adserver", "127.0.0.1").putString("owserver", "127.0.0.1")
                .putString("medserver", "127.0.0.1").putString("pserver", "127.0.0.1").commit();
        // The SDK's caches of ads and mediation configs and events live as long as the process.
        AdRequester.instance = null;
        MediationConfigCache.instance = null;
        MediationEventCache.instance = null;
        // Resets the last shown time, so one test's shown ad does not carry into the next.
        InterstitialManager.Holder.instance.lastShownTime = Long.MIN_VALUE;
    }

    @Override
    protected void after() {
        process.destroy();
        try {
            // Waits for the server to exit, so its ports are free before the next test starts one.
            process.waitFor();
        } catch (InterruptedException e) {
            // after() cannot throw checked exceptions, so the interrupt is wrapped.
            throw new RuntimeException(e);
        }
        // The SDK's settings outlive a test: the next ones start without served settings.
        ConfigUpdate update = new ConfigUpdate();
        update.flags = 1 | 2;
        update.clearTracking = true;
        update.clearExtra = true;
        RemoteConfig.RemoteConfigHolder.instance.applyResponse(update);
    }

    /** Writes the answer to an action, as the server reads it. */
    public void serve(String action, ProtoMessage<?> answer) throws Exception {
        // An answer for the same action replaces the earlier file.
        Files.write(new File(data, action).toPath(), answer.toByteArray());
    }

    /** The last message of an action that the server received, waiting for it to arrive. */
    public <T extends ProtoMessage<T>> T received(String action, T defaultInstance) throws Exception {
        // An earlier message of the same action in this test satisfies the wait at once.
        File file = new File(data, action + ".received");
        until(file::exists);
        return ProtoMessage.parseFrom(defaultInstance, Files.readAllBytes(file.toPath()));
    }

    /**
     * Applies served settings as an ad server answer does: the given tracking values, and a short
     * exit ad pause, so that an exit ad may show at once.
     */
    public static void settings(String... pairs) {
        ConfigUpdate update = new ConfigUpdate();
        update.flags = 1;
        update.clearTracking = true;
        update.tracking = new ProtoList<>();
        // Pairs are key then value; an odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            update.tracking.add(entry(pairs[i], pairs[i + 1]));
        }
        update.extra = new ProtoList<>();
        update.extra.add(entry("interstitial_pause", "0.001"));
        RemoteConfig.RemoteConfigHolder.instance.applyResponse(update);
    }

    private static ConfigEntry entry(String key, String value) {
        ConfigEntry entry = new ConfigEntry();
        entry.flags = 1 | 2;
        entry.key = key;
        entry.value = value;
        return entry;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Fails with AssertionError after 20 seconds.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("Timed out");
            }
            // The sleep lets background threads progress; idle then runs the work they posted to
            // the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** One served ad: an app with its title, description and store url. */
    public static AdResponse ad(String id, String title) {
        AdResponse ads = new AdResponse();
        ads.ids = new ProtoList<>();
        ads.ids.add(id);
        ads.weights = new ProtoList<>();
        // One ad with weight 1, so it is always the one picked.
        ads.weights.add(1);
        ads.titles = new ProtoList<>();
        ads.titles.add(title);
        ads.descriptions = new ProtoList<>();
        ads.descriptions.add("An app for you");
        ads.urls = new ProtoList<>();
        ads.urls.add("market://details?id=" + id);
        return ads;
    }

    /** The ad screen shown over the activity, waiting for it to open; null once it is closed. */
    public static BaseScreen shownScreen(android.app.Activity activity) throws InterruptedException {
        // A finishing activity also ends the wait, and the result is then null.
        until(() -> activity.isFinishing() || screen(activity) != null);
        return screen(activity);
    }

    private static BaseScreen screen(android.app.Activity activity) {
        AdDialogFragment fragment =
                (AdDialogFragment) activity.getFragmentManager().findFragmentByTag("AppBrainFragment");
        return fragment == null ? null : fragment.dialogHelper.screen;
    }
}
