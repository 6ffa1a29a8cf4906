/*
 * Robolectric tests for the gallery launcher. Saved entries written into the storage gallery
 * directory are listed, opened, deleted or skipped when broken, and the back key waits for an exit
 * ad. The static helpers are also used by the other test classes. saveEntry writes two images and
 * an EntryMessage. start builds the activity and settles its loader. settle drains the loader's
 * worker looper and then the main looper, so results that background loads post are delivered.
 * openFirstItem chains start, a tap on the first item and setup of the screen that the tap starts.
 */
package com.appspot.swisscodemonkeys.warp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.ads.InterstitialScreen;
import app.face.AsyncLoader;
import app.gallery.GalleryApplication;
import app.gallery.GalleryEntry;
import app.model.EntryMessage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Rule
    public final AdServer adServer = new AdServer();

    /** Saves an entry as the app's save does: original and warped images plus the entry file. */
    static File saveEntry(String name, long time) throws Exception {
        // Files go straight into the directory that the launcher scans. The entry file takes the
        // "warp_" prefix, which the broken-file test below also uses.
        File dir = GalleryApplication.storage.getGalleryDir();
        File original = new File(dir, name + "_orig.png");
        File warped = new File(dir, name + "_warped.png");
        for (File image : new File[] {original, warped}) {
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            // Two different colours, so the original and the warped image can be told apart once
            // decoded.
            bitmap.eraseColor(image == original ? Color.rgb(200, 140, 110) : Color.rgb(120, 80, 200));
            try (FileOutputStream out = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        EntryMessage entry = new EntryMessage();
        // Both presence bits are set together with the two uris written next. The broken-file test
        // writes an EntryMessage with neither and expects it to be skipped.
        entry.bitField0_ = 0x1 | 0x2;
        entry.originalUri = Uri.fromFile(original).toString();
        entry.warpedUri = Uri.fromFile(warped).toString();
        File file = new File(dir, "warp_" + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            entry.writeTo(out);
        }
        // Set after the write, since writing the file updates its time. The listing sorts by this
        // value, newest first: 2000000 comes before 1000000.
        file.setLastModified(time);
        return file;
    }

    static void settle(FaceEffectsGalleryActivity activity) {
        // The presenter's executor is the AsyncLoader that does the gallery's background work.
        settle(activity.galleryPresenter.executor);
    }

    /** Runs the loader's background tasks, then their results on the main thread. */
    static void settle(AsyncLoader loader) {
        // The worker goes first, so whatever it posts to the main thread is queued before the main
        // looper is drained. The reverse order would leave those results undelivered.
        shadowOf(loader.workerHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FaceEffectsGalleryActivity start() {
        FaceEffectsGalleryActivity activity =
                Robolectric.buildActivity(FaceEffectsGalleryActivity.class).setup().get();
        // Without this, the listing loaded in the background would not be in the adapter yet.
        settle(activity);
        return activity;
    }

    /** From the launcher: its first item tapped, and the screen that the tap starts, set up. */
    static <T extends Activity> T openFirstItem(Class<T> screen) {
        FaceEffectsGalleryActivity gallery = start();
        ((ListView) gallery.findViewById(R.id.gallery)).performItemClick(null, 0, 0);
        settle(gallery);
        // The started intent is passed in, so the new screen sees the same extras that the
        // launcher sent.
        return Robolectric.buildActivity(screen, shadowOf(gallery).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsSavedEntriesNewestFirstThenExamples() throws Exception {
        saveEntry("old", 1000000L);
        saveEntry("new", 2000000L);
        FaceEffectsGalleryActivity activity = start();
        // Two saved entries plus the two examples.
        assertEquals(4, activity.galleryAdapter.getCount());
        assertTrue(((GalleryEntry) activity.galleryAdapter.getItem(0)).file.getName().endsWith("new"));
        assertTrue(((GalleryEntry) activity.galleryAdapter.getItem(1)).file.getName().endsWith("old"));
        assertEquals("EXAMPLE_MALE", ((GalleryEntry) activity.galleryAdapter.getItem(2)).entry.originalId);
        assertEquals("EXAMPLE_FEMALE", ((GalleryEntry) activity.galleryAdapter.getItem(3)).entry.originalId);
    }

    @Test
    public void tapOpensSavedEntryInAnimationAndExampleInEditor() throws Exception {
        saveEntry("one", 1000000L);
        FaceEffectsGalleryActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.gallery);
        list.performItemClick(null, 0, 0);
        settle(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimationActivity.class.getName(), intent.getComponent().getClassName());
        // The default is true, so this only passes when the extra is present and set to false.
        assertFalse(intent.getBooleanExtra("hideEditButtons", true));
        // The entry's image is loaded into the presenter's shared model before the next screen
        // starts.
        assertNotNull(activity.galleryPresenter.imageModel.bitmap);

        // With one saved entry, position 1 is the first example.
        list.performItemClick(null, 1, 1);
        settle(activity);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceEffectsActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void longPressDeletesAfterConfirmAndCancelKeeps() throws Exception {
        File file = saveEntry("gone", 1000000L);
        FaceEffectsGalleryActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.gallery);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Only the main looper is drained. After cancel the file must still be there.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(file.exists());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity);
        assertFalse(file.exists());
        // Only the two examples remain.
        assertEquals(2, activity.galleryAdapter.getCount());
    }

    @Test
    public void examplesCannotBeDeleted() {
        FaceEffectsGalleryActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.gallery);
        // Clears earlier dialogs, so a null result below can only mean that no dialog was shown.
        ShadowDialog.reset();
        // With no saved entries, position 0 is an example.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backLeavesOnceTheExitAdIsClosed() throws Exception {
        // With no other choice served, the exit ad is the SDK's own interstitial with a served ad.
        AdServer.settings("offerwall", "0", "apppopup", "0");
        adServer.serve("ad", AdServer.ad("com.example.puzzle", "Puzzle Time"));
        FaceEffectsGalleryActivity activity = start();
        activity.onBackPressed();
        InterstitialScreen screen = (InterstitialScreen) AdServer.shownScreen(activity);
        assertEquals("Puzzle Time", screen.title.getText().toString());
        // While the ad is shown, the activity has not started to finish.
        assertFalse(activity.isFinishing());
        screen.close.performClick();
        // Waits until closing the ad lets the activity finish.
        AdServer.until(activity::isFinishing);
    }

    @Test
    public void emptyFilesAndEntriesWithoutImagesAreRenamedInvalidAndSkipped() throws Exception {
        File dir = GalleryApplication.storage.getGalleryDir();
        File empty = new File(dir, "warp_empty");
        empty.createNewFile();
        File noImages = new File(dir, "warp_noimages");
        try (FileOutputStream out = new FileOutputStream(noImages)) {
            new EntryMessage().writeTo(out);
        }
        FaceEffectsGalleryActivity activity = start();
        // Only the two examples are listed. Both broken files are left out.
        assertEquals(2, activity.galleryAdapter.getCount());
        assertFalse(empty.exists());
        // Broken files are renamed with an "invalid_" prefix rather than deleted.
        assertTrue(new File(dir, "invalid_warp_empty").exists());
        assertTrue(new File(dir, "invalid_warp_noimages").exists());
    }
}
