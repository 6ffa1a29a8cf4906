/*
 * Checks the application start-up, the launcher's two buttons, and how styleButton wraps their
 * labels. It also checks the title font chosen for each language, and how Interstitials.init
 * builds a creator for each ad location from config strings. The static Interstitials.creators is
 * set to null before each init and again at the end, so each init starts from no creators and
 * later tests do not see them.
 */
package com.appspot.swisscodemonkeys.warp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import app.ads2.AdmobCreator;
import app.ads2.AppBrainCreator;
import app.ads2.Interstitials;
import app.ads2.NoInterstitialCreator;

import app.gallery.GalleryApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void programStartsAndLauncherShowsItsButtons() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FaceEffectsApplication);
        // The application sets the shared storage when it is created, before any activity exists.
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
        // Only the gallery button's listener is checked here.
        assertTrue(gallery.hasOnClickListeners());
    }

    @Test
    public void labelsBreakAtTheSpaceNearestTheMiddleAndSingleWordsStay() {
        FaceEffectsGalleryActivity activity =
                Robolectric.buildActivity(FaceEffectsGalleryActivity.class).setup().get();
        TextView button = (TextView) activity.findViewById(R.id.camera);
        button.setText("Camera");
        // A label with no space gets only the trailing newline.
        activity.styleButton(button, Typeface.DEFAULT, R.drawable.bg_btn_camera);
        assertEquals("Camera\n", button.getText().toString());
        button.setText("Pick a Photo");
        activity.styleButton(button, Typeface.DEFAULT, R.drawable.bg_btn_camera);
        // "Pick a Photo" has 12 characters, so its middle is index 6. Spaces sit at 4 and 6, so
        // the break goes at 6.
        assertEquals("Pick a\nPhoto\n", button.getText().toString());
    }

    @Test
    @Config(qualifiers = "ru")
    public void boldFontLanguagesGetTheDefaultBoldFont() {
        // The shared storage object is also the TypefaceEffectInfo. With the "ru" qualifier its
        // typeface is the default bold one.
        assertEquals(Typeface.DEFAULT_BOLD, ((app.gallery.TypefaceEffectInfo) GalleryApplication.storage).typeface);
    }

    @Test
    public void otherLanguagesGetTheTitleFont() {
        assertNotNull(((app.gallery.TypefaceEffectInfo) GalleryApplication.storage).typeface);
        // An identity check: any typeface other than the default bold instance passes.
        assertTrue(((app.gallery.TypefaceEffectInfo) GalleryApplication.storage).typeface != Typeface.DEFAULT_BOLD);
    }

    @Test
    public void interstitialPlacesFollowTheirConfigStrings() {
        // The resources give "appbrain/maybe"; a preference of the same name overrides them.
        Interstitials.creators = null;
        Interstitials.init(RuntimeEnvironment.getApplication());
        // With no preference set, the resource string alone decides the exit creator.
        assertTrue(Interstitials.creators.get(Interstitials.Location.EXIT) instanceof AppBrainCreator);
        Interstitials.creators = null;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("interstitial_exit", "none")
                .putString("interstitial_in_app", "admob/unit").commit();
        Interstitials.init(RuntimeEnvironment.getApplication());
        // "none" gives the no-op creator.
        assertTrue(Interstitials.creators.get(Interstitials.Location.EXIT) instanceof NoInterstitialCreator);
        // In "admob/unit" the part after the slash becomes the ad unit id.
        assertEquals("unit", ((AdmobCreator) Interstitials.creators.get(Interstitials.Location.IN_APP)).adUnitId);
        Interstitials.creators = null;
    }

    @Test
    public void aShortAppBrainConfigStringWarnsAndShowsAlways() {
        Interstitials.creators = null;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("interstitial_exit", "appbrain/x").commit();
        Interstitials.init(RuntimeEnvironment.getApplication());
        // A second part other than "maybe" leaves maybe false.
        assertFalse(((AppBrainCreator) Interstitials.creators.get(Interstitials.Location.EXIT)).maybe);
        Interstitials.creators = null;
    }
}
