/*
 * Tests the share dialog of the animation screen. Sharing an image saves a new gallery entry and
 * sends it as a JPEG through ShareActivity. Sharing a video runs SaveVideoService, posts a
 * notification and opens a status screen that can view, share or abort the video. Saving runs on
 * real background threads, so nextStarted polls the main looper and the started activities with
 * short sleeps. The finished video is decoded with jcodec to check its frame count and size.
 */
package com.appspot.swisscodemonkeys.warp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.gallery.GalleryApplication;
import app.gallery.GalleryEntry;
import app.gallery.VideoFrameRenderer;

import chooser.ShareActivity;

import com.appspot.swisscodemonkeys.video.asyncsaving.SaveStatusActivity;
import com.appspot.swisscodemonkeys.video.asyncsaving.SaveVideoService;
import com.appspot.swisscodemonkeys.video.asyncsaving.VideoSaveNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Before
    public void device() {
        Start.device();
    }

    /** From the launcher, a saved entry opened in the animation screen, its share choice taken. */
    static AnimationActivity share(int choice) throws Exception {
        AnimationActivity activity = openShareDialog();
        // choice is the id of a button in the share dialog.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return activity;
    }

    static AnimationActivity openShareDialog() throws Exception {
        // The only saved entry, so it is the first item.
        GalleryTest.saveEntry("one", 1000000L);
        AnimationActivity activity = GalleryTest.openFirstItem(AnimationActivity.class);
        activity.shareButton.performClick();
        return activity;
    }

    /** Runs the main thread's work until the save in the background has started the next screen. */
    static Intent nextStarted(Application app) throws Exception {
        // Up to 1000 tries of 20 ms, about 20 seconds, before giving up.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Read from the application, not the activity.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started");
    }

    @Test
    public void shareImageSavesAnEntryAndSendsTheImage() throws Exception {
        AnimationActivity activity = openShareDialog();
        // The dialog, as wide as its content: each button's word shows on one line.
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // AT_MOST in both directions lets the dialog wrap its content, within the screen size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(Start.WIDTH, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(Start.HEIGHT, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        assertEquals(1, ((TextView) decor.findViewById(R.id.image_button)).getLineCount());
        assertEquals(1, ((TextView) decor.findViewById(R.id.video_button)).getLineCount());
        decor.findViewById(R.id.image_button).performClick();
        Intent started = nextStarted(activity.getApplication());
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        // Only created: the chooser starts its send intent at once. That intent is wrapped in
        // EXTRA_INTENT.
        ShareActivity chooser = Robolectric.buildActivity(ShareActivity.class, started).create().get();
        Intent send = shadowOf(chooser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(image)) {
            // The shared stream must decode as an image.
            assertNotNull(BitmapFactory.decodeStream(in));
        }
        FaceEffectsGalleryActivity gallery = GalleryTest.start();
        // The saved entry, the entry that sharing saved, and the two examples.
        assertEquals(4, gallery.galleryAdapter.getCount());
        // The newest entry, the one share saved, points at the image that was sent.
        assertEquals(image.toString(), ((GalleryEntry) gallery.galleryAdapter.getItem(0)).entry.warpedUri);
    }

    @Test
    public void shareVideoWritesTheVideoThatTheStatusScreenViewsAndShares() throws Exception {
        Application app = share(R.id.video_button).getApplication();
        // The timestamp becomes the notification's tag.
        long timestamp = nextStarted(app).getLongExtra("EXTRA_TIMESTAMP", 0);
        VideoFrameRenderer renderer =
                (VideoFrameRenderer) VideoSaveNotifier.getInstance(app).tasks.getFirst().export.source;
        // Runs the service's work on the test thread until it ends.
        Robolectric.buildIntentService(SaveVideoService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
        NotificationManager notifications =
                (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Tag is the timestamp as a string, id 2.
        Notification done = shadowOf(notifications).getNotification("" + timestamp, 2);
        assertEquals(app.getString(R.string.notification_video_saving_saved_message),
                shadowOf(done).getContentText().toString());

        SaveStatusActivity screen = Robolectric.buildActivity(SaveStatusActivity.class,
                shadowOf(done.contentIntent).getSavedIntent()).setup().get();
        screen.viewButton.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri video = view.getData();
        screen.shareButton.performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(video, send.getParcelableExtra(Intent.EXTRA_STREAM));

        File file = File.createTempFile("video", ".mp4");
        try (InputStream in = app.getContentResolver().openInputStream(video);
             FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        // Frames at 0, 1000 / frameRate, ... up to durationMs, both ends included.
        int frames = (int) (renderer.durationMs * renderer.videoConfig.getFrameRate() / 1000 + 1);
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(file));
        Picture last = grab.seekToFramePrecise(frames - 1).getNativeFrame();
        // Nothing after the last expected frame, so there is no extra frame.
        assertNull(grab.getNativeFrame());
        assertEquals(renderer.videoConfig.getWidth(), last.getWidth());
        assertEquals(renderer.videoConfig.getHeight(), last.getHeight());
    }

    /** A photo as thin as a strip, 3 pixels high, still goes out as a video. */
    @Test
    public void thinPhotoSharesAsVideo() throws Exception {
        // Newer than the entry that share() saves, so it is the launcher's first item.
        GalleryTest.saveEntry("thin", 2000000L);
        // Replaces the 40 x 40 images that saveEntry wrote with 40 x 3 ones.
        for (String name : new String[] {"thin_orig.png", "thin_warped.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(GalleryApplication.storage.getGalleryDir(), name))) {
                Bitmap.createBitmap(40, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Opens "thin", the newest entry.
        Application app = share(R.id.video_button).getApplication();
        long timestamp = nextStarted(app).getLongExtra("EXTRA_TIMESTAMP", 0);
        Robolectric.buildIntentService(SaveVideoService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
        NotificationManager notifications =
                (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.notification_video_saving_saved_message),
                shadowOf(shadowOf(notifications).getNotification("" + timestamp, 2)).getContentText().toString());
    }

    @Test
    public void abortEndsARunningSave() throws Exception {
        Application app = share(R.id.video_button).getApplication();
        SaveStatusActivity screen =
                Robolectric.buildActivity(SaveStatusActivity.class, nextStarted(app)).setup().get();
        Intent start = shadowOf(app).getNextStartedService();
        SaveVideoService service = Robolectric.buildIntentService(SaveVideoService.class, start).create().get();
        // The service's own worker thread, as on a device.
        Thread save = new Thread(() -> service.onHandleIntent(start));
        save.start();
        // Waits until the save is running, so the abort hits work in progress.
        AdServer.until(() -> screen.progressBar.getProgress() != 0);
        screen.cancelButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirm button's work run on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the worker to return before checking its results.
        save.join();
        // Delivers what the worker posted to the main thread as it ended.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.save_video_status_aborted, screen.title),
                screen.label.getText().toString());
        // An aborted save leaves no output file.
        assertFalse(new File(screen.job.outputPath).exists());
    }
}
