/*
 * Runs the photo picker's album list, photo grid and login flow against a local Graph server,
 * started once for the class from images written to a temporary folder. The server's port is read
 * from its first output line. It is handed to the client through the graph.server system property,
 * which every test depends on and which one test points at a closed port for a while. Helpers
 * click through the screens by building each started activity from its intent, since Robolectric
 * records starts without running them. They wait with AdServer.until while pages load in the
 * background.
 */
package com.appspot.swisscodemonkeys.warp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.appspot.swisscodemonkeys.facebook.FacebookAlbumsActivity;
import com.appspot.swisscodemonkeys.facebook.FacebookPhotosActivity;
import com.appspot.swisscodemonkeys.facebook.PhotoLoader;
import com.facebook.FacebookActivity;

import graph.AccessToken;
import graph.AccessTokenManager;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The Facebook picker against the Graph stand-in server (stubs/servers/graph_server.py), which
 * serves two albums, Friends (2 photos) and Holidays (28), from images written here.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Shared by all tests: one server process for the whole class.
     */
    static Process server;
    static String serverUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        File folder = Files.createTempDirectory("graph").toFile();
        for (String album : new String[] {"Friends", "Holidays"}) {
            File dir = new File(folder, album);
            dir.mkdir();
            // Friends gets 2 photos and Holidays 28, named from photo01.png onward.
            for (int i = 1; i <= (album.equals("Friends") ? 2 : 28); i++) {
                // Each photo of an album is one pixel wider than the one before.
                BufferedImage image = new BufferedImage(60 + i, 60, BufferedImage.TYPE_INT_RGB);
                // Widths thus run 61 to 62 pixels in Friends and 61 to 88 in Holidays.
                image.getGraphics().fillOval(10, 10, 40, 40);
                ImageIO.write(image, "png", new File(dir, String.format("photo%02d.png", i)));
            }
        }
        // The port argument is 0; the script's first output line is taken as its port, while its
        // error output goes to the test's own.
        server = new ProcessBuilder("python3", "stubs/servers/graph_server.py", "0", folder.getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        serverUrl = "http://127.0.0.1:" + port;
        // Tests point the client at the server through this property.
        System.setProperty("graph.server", serverUrl);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
        // Clearing the property keeps later test classes from reaching a server that is gone.
        System.clearProperty("graph.server");
    }

    /** The next activity that the given one started for a result, checked to be of the type. */
    static ShadowActivity.IntentForResult started(Activity from, Class<? extends Activity> type) {
        // Each call takes the next recorded start, so calls must follow the order in which the
        // activities were started.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** Opens the launcher's Facebook picker. */
    static FacebookAlbumsActivity albums(FaceEffectsGalleryActivity launcher) {
        launcher.facebookButton.performClick();
        // The click only records an intent, so the picker is built from that intent and set up by
        // hand.
        return Robolectric.buildActivity(FacebookAlbumsActivity.class,
                started(launcher, FacebookAlbumsActivity.class).intent).setup().get();
    }

    /** Opens an album's photo grid from the album list, once the first page is in. */
    static FacebookPhotosActivity photos(FacebookAlbumsActivity albums, int album) throws Exception {
        // The content view becomes a ListView only once the albums are loaded.
        AdServer.until(() -> albumList(albums) != null);
        // Position and id are both the album's index in the list.
        albumList(albums).performItemClick(null, album, album);
        FacebookPhotosActivity photos = Robolectric.buildActivity(FacebookPhotosActivity.class,
                started(albums, FacebookPhotosActivity.class).intent).setup().get();
        // Page 1 means the first page of photos is in the grid's adapter.
        AdServer.until(() -> ((PhotoLoader) ((GridView) photos.findViewById(R.id.gridView)).getAdapter()).page == 1);
        return photos;
    }

    static ListView albumList(Activity albums) {
        View content = ((ViewGroup) albums.findViewById(android.R.id.content)).getChildAt(0);
        // Returns null while the content is anything other than the album list.
        return content instanceof ListView ? (ListView) content : null;
    }

    static void signIn() {
        // The token expires an hour (3600000 ms) from now, so it stays active for the test.
        AccessTokenManager.getInstance().setCurrentToken(
                new AccessToken("token", new Date(System.currentTimeMillis() + 3600000L)), false);
    }

    @Test
    public void launcherButtonLogsInFirstThenListsAlbumsAndLogOutCloses() throws Exception {
        // Clearing the token forces the login screen to come first.
        AccessTokenManager.getInstance().setCurrentToken(null, true);
        FaceEffectsGalleryActivity launcher = GalleryTest.start();
        assertEquals(View.VISIBLE, launcher.facebookButton.getVisibility());
        FacebookAlbumsActivity albums = albums(launcher);

        // No token: the login screen comes first; its token shows the albums.
        ShadowActivity.IntentForResult toLogin = started(albums, FacebookActivity.class);
        FacebookActivity login = Robolectric.buildActivity(FacebookActivity.class, toLogin.intent).setup().get();
        // The login's result is handed back to the picker by hand.
        shadowOf(albums).receiveResult(toLogin.intent, shadowOf(login).getResultCode(),
                shadowOf(login).getResultIntent());
        assertTrue(AccessToken.isCurrentTokenActive());
        AdServer.until(() -> albumList(albums) != null);
        ListView list = albumList(albums);
        // The list has three entries, with Holidays at position 2.
        assertEquals(3, list.getCount());
        FacebookAlbumsActivity.AlbumEntry holidays = (FacebookAlbumsActivity.AlbumEntry) list.getItemAtPosition(2);
        assertEquals("Holidays", holidays.title);
        assertEquals(28, holidays.photoCount);
        assertEquals(serverUrl + "/photo/2/2_1", holidays.coverUrl);
        Start.layout(albums);
        // Cover images load only after layout creates the rows, so layout comes first.
        AdServer.until(() -> ((ImageView) list.getChildAt(2).findViewById(R.id.albumIcon)).getDrawable() != null);

        RoboMenu menu = new RoboMenu(albums);
        albums.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findMenuItem(albums.getString(R.string.logout))).click();
        assertNull(AccessTokenManager.getInstance().currentToken);
        assertTrue(albums.isFinishing());
        // Log-out finishes the picker with RESULT_FIRST_USER, which the launcher must take as no
        // pick.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(albums).getResultCode());
        // The launcher takes the log-out's answer as no pick.
        shadowOf(launcher).receiveResult(albums.getIntent(), Activity.RESULT_FIRST_USER, null);
        GalleryTest.settle(launcher);
        // No photo was set, so the session has no bitmap.
        assertNull(launcher.galleryPresenter.imageModel.bitmap);
    }

    @Test
    public void scrollingThePhotoGridLoadsTheNextPage() throws Exception {
        signIn();
        // Position 2 opens Holidays, whose 28 photos do not fit on the first page.
        FacebookPhotosActivity photos = photos(Robolectric.buildActivity(FacebookAlbumsActivity.class).setup().get(), 2);
        GridView grid = (GridView) photos.findViewById(R.id.gridView);
        PhotoLoader loader = (PhotoLoader) grid.getAdapter();
        // The first page holds 27 of the 28 photos, while the grid already counts 28 cells.
        assertEquals(27, loader.data.items.size());
        assertEquals(28, grid.getCount());

        Start.layout(photos);
        // Selecting the last cell and laying out again reaches the end of the grid, which starts
        // loading page 2.
        grid.setSelection(27);
        Start.layout(photos);
        AdServer.until(() -> loader.page == 2);
        assertEquals(28, loader.data.items.size());
        assertEquals(28, grid.getCount());
    }

    @Test
    public void pickedPhotoReachesTheMarkerScreen() throws Exception {
        signIn();
        FaceEffectsGalleryActivity launcher = GalleryTest.start();
        FacebookAlbumsActivity albums = albums(launcher);
        FacebookPhotosActivity photos = photos(albums, 1);
        ((GridView) photos.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
        AdServer.until(photos::isFinishing);
        shadowOf(albums).receiveResult(photos.getIntent(),
                shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        assertTrue(albums.isFinishing());
        // The launcher takes the picker's result and moves on to the marker screen.
        Intent next = PickPhotoTest.result(launcher, albums.getIntent(),
                shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        assertEquals(FaceEffectsMarkerActivity.class.getName(), next.getComponent().getClassName());
        // Friends' second photo, 62 pixels wide.
        assertEquals(62, launcher.galleryPresenter.imageModel.bitmap.getWidth());
    }

    @Test
    public void stoppedServerShowsTheErrorText() throws Exception {
        signIn();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket closes when the try block ends, leaving a port that nothing listens on.
            closedPort = socket.getLocalPort();
        }
        System.setProperty("graph.server", "http://127.0.0.1:" + closedPort);
        try {
            FacebookAlbumsActivity albums = Robolectric.buildActivity(FacebookAlbumsActivity.class).setup().get();
            AdServer.until(albums::isFinishing);
            // A failed load shows the error toast and finishes the picker.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There was an error loading your photos."));
        } finally {
            // The property is restored in finally so that the other tests still reach the server.
            System.setProperty("graph.server", serverUrl);
        }
    }
}
