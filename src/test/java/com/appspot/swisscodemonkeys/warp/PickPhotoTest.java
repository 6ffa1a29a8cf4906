/*
 * Tests the ways a photo enters the app. These are the picker through a chooser, and the camera,
 * including activity recreation and the thumbnail fallback. They also cover the marker screen
 * built from the loaded photo. photo draws a synthetic 320 x 440 face whose features sit at the
 * FACE points, so pixel checks show where the image lands. result delivers an activity result and
 * settles the presenter's loader before reading the next started screen. The loaded bitmap and
 * face params live in galleryPresenter.imageModel, which the marker screen reads.
 */
package com.appspot.swisscodemonkeys.warp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import app.face.FaceDefaults;

import com.appspot.swisscodemonkeys.warp.helpers.CroppableMoveMarkerView;

import faceproto.FaceParamsProto;
import faceproto.PointProto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PickPhotoTest {
    /** The default face's eyes, mouth and chin, and a point on the forehead. */
    static final float[][] FACE = {{112, 184}, {203, 184}, {160, 283}, {160, 352}, {160, 110}};

    /**
     * A photo of the default face's size (320 x 440): grey, with blue dots where the default
     * markers go and a red square on the forehead.
     */
    static void photo(OutputStream out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 440, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(190, 190, 190));
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // Only the first four points get blue dots. Index 4, the forehead, gets the red square
        // instead.
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(FACE[i][0], FACE[i][1], 14, paint);
        }
        paint.setColor(Color.RED);
        // A 10 x 10 square centred on (160, 110). That pixel reads red only if the image is
        // neither scaled nor shifted.
        canvas.drawRect(155, 105, 165, 115, paint);
        // The caller's stream is closed here once the PNG is written.
        try (OutputStream stream = out) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    static Uri photoFile(String name) throws Exception {
        // A file in the cache directory, named by a file-scheme uri.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        photo(new FileOutputStream(file));
        return Uri.fromFile(file);
    }

    /** Delivers the result and returns the screen that the launcher opened, or null. */
    static Intent result(FaceEffectsGalleryActivity activity, Intent request, int code, Intent data) {
        // The request is matched to the activity's own start-for-result call.
        shadowOf(activity).receiveResult(request, code, data);
        // Decoding happens on the loader's worker, so it has to be settled before the next screen
        // starts.
        GalleryTest.settle(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pickedImageOpensTheMarkerScreenAndCancelOpensNothing() throws Exception {
        FaceEffectsGalleryActivity activity = GalleryTest.start();
        activity.findViewById(R.id.pickImage).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // A cancelled pick starts no screen.
        assertNull(result(activity, chooser, Activity.RESULT_CANCELED, null));

        Intent next = result(activity, chooser, Activity.RESULT_OK, new Intent().setData(photoFile("picked.png")));
        assertEquals(FaceEffectsMarkerActivity.class.getName(), next.getComponent().getClassName());
        Bitmap image = activity.galleryPresenter.imageModel.bitmap;
        assertEquals(320, image.getWidth());
        // Full width, and red at the forehead point, shows the photo was loaded unscaled.
        assertEquals(Color.RED, image.getPixel(160, 110));
    }

    @Test
    public void cameraPhotoOpensTheMarkerScreenAfterRecreationAndThumbnailIsTheFallback() throws Exception {
        ActivityController<FaceEffectsGalleryActivity> controller =
                Robolectric.buildActivity(FaceEffectsGalleryActivity.class).setup();
        controller.get().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets a content uri, not a file path.
        assertEquals("content", output.getScheme());

        // The launcher may be recreated while the camera runs; the camera writes the file that the
        // uri names.
        FaceEffectsGalleryActivity activity = controller.recreate().get();
        // photoPath is read from the recreated activity, so it has to survive the recreation.
        File file = new File(activity.imagePicker.photoPath);
        assertEquals(file.getName(), output.getLastPathSegment());
        // Written only after the recreation, as a real camera would.
        photo(new FileOutputStream(file));
        // No data intent: the photo is read from photoPath alone.
        Intent next = result(activity, camera, Activity.RESULT_OK, null);
        assertEquals(FaceEffectsMarkerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Color.RED, activity.galleryPresenter.imageModel.bitmap.getPixel(160, 110));

        // A camera that writes no file returns its thumbnail.
        activity.findViewById(R.id.camera).performClick();
        camera = shadowOf(activity).getNextStartedActivity();
        // The new capture's file is never written, so only this 32 x 44 thumbnail is available.
        Bitmap thumbnail = Bitmap.createBitmap(32, 44, Bitmap.Config.ARGB_8888);
        next = result(activity, camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertEquals(FaceEffectsMarkerActivity.class.getName(), next.getComponent().getClassName());
        // Width 32 shows the thumbnail was used.
        assertEquals(32, activity.galleryPresenter.imageModel.bitmap.getWidth());
    }

    @Test
    public void markerScreenDrawsThePhotoUnderItsMarkers() throws Exception {
        FaceEffectsGalleryActivity gallery = GalleryTest.start();
        // Feeds a loaded uri straight to the presenter, skipping the picker.
        gallery.galleryPresenter.onImageLoaded(photoFile("face.png"), null);
        GalleryTest.settle(gallery);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        FaceEffectsMarkerActivity activity =
                Robolectric.buildActivity(FaceEffectsMarkerActivity.class, next).setup().get();
        Start.screenshot(activity, new File("target/marker.png"));

        CroppableMoveMarkerView view = activity.markerView;
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the laid-out view into a bitmap of its own size, so pixels can be checked in
        // screen coordinates.
        view.draw(new Canvas(drawn));
        // The default markers sit on the photo's points, and the photo is drawn where the
        // markers' matrix puts it: its red square shows at the forehead's point.
        for (int i = 0; i < 4; i++) {
            // The markers are compared in image coordinates, within 0.01.
            assertEquals(FACE[i][0], view.points.get(i).coords[0], 0.01f);
            assertEquals(FACE[i][1], view.points.get(i).coords[1], 0.01f);
        }
        float[] mid = FACE[4].clone();
        // Moves the forehead point from image coordinates to the view's coordinates.
        view.getImageToScreenMatrix().mapPoints(mid);
        assertEquals(Color.RED, drawn.getPixel(Math.round(mid[0]), Math.round(mid[1])));
    }

    /** A face found with its left ear only: the right ear marker goes beside the right eye. */
    @Test
    public void faceWithOneEarPlacesTheOtherBesideItsEye() throws Exception {
        FaceEffectsGalleryActivity gallery = GalleryTest.start();
        gallery.galleryPresenter.onImageLoaded(photoFile("face.png"), null);
        GalleryTest.settle(gallery);
        FaceParamsProto.FaceParamsBuilder face = FaceDefaults.defaultParams.toBuilder();
        // Left ear at (50, 220). The right ear stays as it is in the defaults.
        face.setLeftEar(PointProto.newBuilder().setX(50).setY(220));
        // Set before the marker screen is built, since that screen reads the face params at setup.
        gallery.galleryPresenter.imageModel.faceParams = face.build();
        FaceEffectsMarkerActivity activity = Robolectric.buildActivity(FaceEffectsMarkerActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        float[] rightEar = activity.markerView.points.get(5).coords;
        // The right eye is at (203, 184), so the ear must lie right of it and below it. The
        // message shows the coordinates on failure.
        assertTrue(rightEar[0] + "," + rightEar[1], rightEar[0] > FACE[1][0] && rightEar[1] > FACE[1][1]);
    }
}
