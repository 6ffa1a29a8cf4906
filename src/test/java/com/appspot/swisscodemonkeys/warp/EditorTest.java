package com.appspot.swisscodemonkeys.warp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.cache.EditSession;
import app.face.FaceDefaults;
import app.face.FaceParams;
import app.gallery.PreviewAdapter;

import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    static final int WIDTH = 320;
    static final int HEIGHT = 440;

    /**
     * A photo of the default face (FaceDefaults, 320x440): a checkered face oval with hair, eyes,
     * nose and mouth on a striped background, so that a warp moves visible pixels.
     */
    static Bitmap facePhoto() {
        int[] pixels = new int[WIDTH * HEIGHT];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // The face oval is centred at (160, 192) with radii 98 and 160, in coordinates
                // scaled so the edge is at 1; x = 258 on row 192 gives fx = 1, right on the edge.
                float fx = (x - 160) / 98f;
                float fy = (y - 192) / 160f;
                // An 8-pixel checker gives neighbouring pixels different colours, so any pixel a
                // warp moves differs from the one it replaces; a plain area would warp unchanged
                // and escape the diff.
                boolean check = ((x / 8) + (y / 8)) % 2 == 0;
                // The background is 6-pixel-wide vertical stripes, so a warp reaching past the
                // oval still shows.
                int color = (x / 6) % 2 == 0 ? 0xff3060a0 : 0xff80a0d0;
                if (fx * fx + fy * fy <= 1) {
                    // Inside the oval, rows above 95 are hair and the rest skin. The later ifs
                    // overwrite this, so nose, eyes and mouth lie on top of the face.
                    color = y < 95 ? (check ? 0xff302010 : 0xff604020) : (check ? 0xffe0a080 : 0xffb07050);
                }
                if (near(x, y, 160, 240, 9, 16)) {
                    color = check ? 0xffc08060 : 0xff905030;
                }
                // The mouth has half-width 32 around (160, 283), which puts its corners at x = 128
                // and x = 192.
                if (near(x, y, 112, 184, 14, 9) || near(x, y, 203, 184, 14, 9)
                        || near(x, y, 160, 283, 32, 8)) {
                    color = check ? 0xff200000 : 0xff603030;
                }
                pixels[y * WIDTH + x] = color;
            }
        }
        // A bitmap made from a pixel array is immutable; copying it with isMutable true gives a
        // bitmap that can be drawn into.
        return Bitmap.createBitmap(pixels, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * This is an ellipse test around (cx, cy). A zero radius makes it false for every pixel,
     * because the division yields NaN or infinity.
     */
    static boolean near(int x, int y, int cx, int cy, int rx, int ry) {
        float fx = (x - cx) / (float) rx;
        float fy = (y - cy) / (float) ry;
        return fx * fx + fy * fy <= 1;
    }

    /**
     * From the program's start: the photo in the session with the default markers, as the marker
     * screen hands it on, and the editor opened with its strip loaded.
     */
    static FaceEffectsActivity openEditor() {
        // The editor built below reads this same session, so the photo and parameters must be set
        // before it starts.
        EditSession session = GalleryTest.start().galleryPresenter.imageModel;
        session.setBitmap(facePhoto());
        session.setFaceParams(new FaceParams(FaceDefaults.defaultParams));
        FaceEffectsActivity editor = Robolectric.buildActivity(FaceEffectsActivity.class).setup().get();
        // The strip's previews load on the task runner; settling runs them before the tests read
        // the strip.
        GalleryTest.settle(editor.presenter.taskRunner);
        return editor;
    }

    @Test
    public void stripShowsIdentityTheEightPresetsInOrderAndTheTwoIcons() {
        PreviewAdapter strip = openEditor().presenter.previewAdapter;
        String[] names = {"_identity_effect_.warp", "fat2.warp", "fatXL.warp", "happy.warp", "alien.warp",
            "bald2.warp", "mohawk.warp", "nose.warp", "mouth.warp"};
        // 11 items are 9 effects plus 2 icons at positions 9 and 10, which carry no effect origin.
        assertEquals(11, strip.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((PreviewAdapter.EffectOrigin) strip.getItem(i)).name);
        }
        assertNull(strip.getItem(9));
        assertNull(strip.getItem(10));
    }

    /** Taps the strip's item and returns the box around the photo's pixels that changed. */
    static Rect tapAndDiff(FaceEffectsActivity editor, int position, Bitmap photo) {
        editor.gallery.row.getChildAt(position).performClick();
        GalleryTest.settle(editor.presenter.taskRunner);
        Bitmap warped = editor.presenter.engine.outputBitmap;
        // The box starts inverted (left = width, right = -1). If no pixel differs it stays
        // inverted, and isEmpty() is true.
        Rect box = new Rect(photo.getWidth(), photo.getHeight(), -1, -1);
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                if (warped.getPixel(x, y) != photo.getPixel(x, y)) {
                    box.union(x, y);
                }
            }
        }
        return box;
    }

    @Test
    public void tappedPresetWarpsAroundItsFacePointsAndIdentityUndoesIt() {
        FaceEffectsActivity editor = openEditor();
        // The model's bitmap is the unwarped reference for every diff below.
        Bitmap photo = editor.presenter.model.bitmap;
        FaceParams face = editor.presenter.model.getFaceParams();
        // fat2 bloats the cheeks: beside both eyes, between the eyes and the chin.
        Rect fat = tapAndDiff(editor, 1, photo);
        // The change must reach past both eyes sideways and stay between eye level and the chin.
        assertTrue(fat.toString(), fat.left < face.leftEye[0] && fat.right > face.rightEye[0]);
        assertTrue(fat.toString(), fat.top > face.leftEye[1] && fat.bottom < face.chin[1]);
        // happy pushes the mouth corners up: only pixels around the mouth change.
        Rect happy = tapAndDiff(editor, 3, photo);
        int mouthX = (int) face.mouth[0];
        int mouthY = (int) face.mouth[1];
        // The changed pixels must stay within 60 by 40 of the mouth centre, yet cover both corners
        // 32 pixels to either side.
        assertTrue(happy.toString(), new Rect(mouthX - 60, mouthY - 40, mouthX + 60, mouthY + 40).contains(happy));
        assertTrue(happy.toString(), happy.contains(mouthX - 32, mouthY) && happy.contains(mouthX + 32, mouthY));
        // Identity after happy leaves no changed pixel, so each tap warps the original photo and
        // not the previous output.
        assertTrue(tapAndDiff(editor, 0, photo).isEmpty());
    }

    /**
     * From the launcher, the male example (a face oval placed by its face parameters) opened in
     * the editor: a drag across the oval's right edge, and a preset, move its pixels, and two
     * presets preview differently.
     */
    @Test
    public void exampleChangesUnderToolDragAndPresets() {
        FaceEffectsActivity editor = GalleryTest.openFirstItem(FaceEffectsActivity.class);
        GalleryTest.settle(editor.presenter.taskRunner);
        // Layout gives the image view its image-to-screen matrix; without it the mapped touch
        // points would be wrong.
        Start.layout(editor);
        Bitmap photo = editor.presenter.model.bitmap;
        // These are image coordinates: a 40-pixel drag to the right along row 238, starting at x =
        // 290. They are mapped to screen coordinates because touch events arrive in view
        // coordinates.
        float[] points = {290, 238, 330, 238};
        editor.imageView.getImageToScreenMatrix().mapPoints(points);
        long time = SystemClock.uptimeMillis();
        editor.imageView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        for (int step = 1; step <= 4; step++) {
            // Four moves of a quarter of the mapped span each; the last one lands on the end
            // point.
            float x = points[0] + (points[2] - points[0]) * step / 4;
            editor.imageView.dispatchTouchEvent(MotionEvent.obtain(time, time + step, MotionEvent.ACTION_MOVE, x, points[1], 0));
        }
        assertFalse(editor.presenter.engine.outputBitmap.sameAs(photo));

        Rect fat = tapAndDiff(editor, 1, photo);
        assertFalse(fat.isEmpty());
        ArrayList<PreviewAdapter.PreviewItem> previews = editor.presenter.previewAdapter.items;
        // fat2 and fatXL must produce different previews, which shows each preview uses its own
        // effect.
        assertFalse(previews.get(1).bitmap.sameAs(previews.get(2).bitmap));
    }

    /** The bald app below version 6 is handed the photo as an image share that it can read. */
    @Test
    public void outdatedBaldAppGetsThePhotoAsAnImageShare() throws Exception {
        Start.device();
        FaceEffectsActivity editor = openEditor();
        PackageInfo bald = new PackageInfo();
        bald.packageName = "com.appspot.swisscodemonkeys.bald";
        // Version 5 is below the version 6 this case is about.
        bald.versionCode = 5;
        shadowOf(editor.getPackageManager()).installPackage(bald);
        // Position 9 is the first icon (getItem(9) is null).
        editor.gallery.row.getChildAt(9).performClick();
        Intent send = ShareTest.nextStarted(editor.getApplication());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI must open through the content resolver and decode as an image.
        try (InputStream in = editor.getContentResolver().openInputStream(image)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }
}
