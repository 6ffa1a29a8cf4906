package com.appspot.swisscodemonkeys.warp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.gallery.GalleryApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void programStartsAndLauncherShowsItsButtons() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FaceEffectsApplication);
        assertNotNull(GalleryApplication.storage);
        FaceEffectsGalleryActivity activity =
                Robolectric.buildActivity(FaceEffectsGalleryActivity.class).setup().get();
        TextView gallery = (TextView) activity.findViewById(R.id.pickImage);
        TextView camera = (TextView) activity.findViewById(R.id.camera);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(View.VISIBLE, camera.getVisibility());
        // The labels are broken at the middle space and end with a newline.
        assertEquals("From\nGallery\n", gallery.getText().toString());
        assertEquals("Take\nPhoto\n", camera.getText().toString());
        assertTrue(gallery.hasOnClickListeners());
    }
}
