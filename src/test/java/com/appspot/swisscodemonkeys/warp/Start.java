package com.appspot.swisscodemonkeys.warp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import mediastore.MediaStoreProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The program's start in its host, Robolectric: the host gives what a device has (mounted
 * storage, a media store), the ad server stand-in runs, the manifest's Application is created,
 * the launcher activity starts, and a screenshot of it is written to target/launcher.png.
 * Run with: ./start.sh, or ./start.sh -Dentries=2 to have two saved entries on disk first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Rule
    public final AdServer adServer = new AdServer();

    @Test
    public void start() throws Exception {
        device();
        // System property "entries", 0 when unset.
        int entries = Integer.getInteger("entries", 0);
        for (int i = 1; i <= entries; i++) {
            // Timestamps 1000000 * i, so later entries are newer and listed first.
            GalleryTest.saveEntry("entry" + i, 1000000L * i);
        }
        FaceEffectsGalleryActivity activity =
                Robolectric.buildActivity(FaceEffectsGalleryActivity.class).setup().get();
        // The entry list loads first; laying the list out then asks for the thumbnails.
        GalleryTest.settle(activity);
        layout(activity);
        GalleryTest.settle(activity);
        screenshot(activity, new File("target/launcher.png"));
    }

    /** What a device gives the app: external storage mounted and the media store. */
    static void device() {
        // Without a mounted state the app finds no storage to save entries to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    static final int WIDTH = 480;
    static final int HEIGHT = 800;

    /**
     * EXACTLY fixes the screen at 480 x 800, so screenshots always have one size.
     */
    static View layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        return decor;
    }

    static void screenshot(Activity activity, File file) throws Exception {
        // Lays the screen out again, so the drawing matches WIDTH x HEIGHT.
        View decor = layout(activity);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot written to " + file.getAbsolutePath());
    }
}
