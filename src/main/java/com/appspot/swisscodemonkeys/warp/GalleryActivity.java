/*
 * Builds the gallery screen in a fixed order in onCreate: the subclass layout, the bitmap loader
 * with its picked-image listener, the subclass presenter, the views, then the exit interstitial.
 * initViews needs the layout already set because it finds the list and buttons by id, and onResume
 * uses the presenter made in onCreate.
 */
package com.appspot.swisscodemonkeys.warp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import app.ads.CallbackAdapter;
import app.ads2.Interstitials;
import app.core.BaseAppCompatActivity;
import app.face.BitmapLoader;
import app.face.ImageAdapter;
import app.gallery.GalleryButtonListener;
import app.gallery.GalleryItemClickListener;
import app.gallery.GalleryItemLongClickListener;
import app.gallery.PickedImageListener;

/**
 * Launcher screen: the saved faces and the examples, with buttons to pick a new image. Subclasses
 * supply the layout and the presenter.
 */
public abstract class GalleryActivity extends BaseAppCompatActivity {
    private static final String TAG = GalleryActivity.class.getSimpleName();
    private ListView galleryList;
    public View pickImageButton;
    public View cameraButton;
    public View facebookButton;
    public BitmapLoader imagePicker;
    public ImageAdapter galleryAdapter;
    public ImageGalleryPresenter galleryPresenter;
    /**
     * Created at the end of onCreate and passed to Interstitials.show on back press.
     */
    Interstitials.InterstitialData exitInterstitial;

    /**
     * Called in onCreate after the layout and bitmap loader exist and before initViews.
     */
    public abstract ImageGalleryPresenter createPresenter();

    /**
     * Must set a layout holding the gallery, pickImage, camera and button_facebook views, since
     * initViews looks them up right after.
     */
    public abstract void setContentLayout();

    public void initViews() {
        galleryList = findViewById(R.id.gallery);
        galleryAdapter = new ImageAdapter(this);
        galleryList.setAdapter(galleryAdapter);
        galleryList.setOnItemClickListener(new GalleryItemClickListener(this));
        galleryList.setOnItemLongClickListener(new GalleryItemLongClickListener(this));
        pickImageButton = findViewById(R.id.pickImage);
        pickImageButton.setOnClickListener(new GalleryButtonListener(this));
        cameraButton = findViewById(R.id.camera);
        cameraButton.setOnClickListener(new CameraClickListener(this));
        facebookButton = findViewById(R.id.button_facebook);
        // The albums activity is looked up by name at run time; if it cannot be loaded the warning
        // is logged and the button hidden rather than failing.
        try {
            @SuppressWarnings("rawtypes")
            final Class facebookActivity =
                    Class.forName("com.appspot.swisscodemonkeys.facebook.FacebookAlbumsActivity");
            facebookButton.setOnClickListener(new FacebookClickListener(this, facebookActivity));
        } catch (ClassNotFoundException e) {
            Log.w(TAG, e);
            facebookButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity finishes once the exit interstitial is closed, or right away when none is
        // shown.
        Interstitials.show(this, exitInterstitial, new CallbackAdapter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        imagePicker = new BitmapLoader(this);
        imagePicker.listeners.add(new PickedImageListener(this));
        galleryPresenter = createPresenter();
        initViews();
        exitInterstitial = Interstitials.createInterstitial(this, Interstitials.Location.EXIT);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the photo path kept across the restart; without the key the loader keeps the
        // value it was built with. The loader exists here because onCreate runs before
        // onRestoreInstanceState.
        if (savedInstanceState.containsKey("photoPath")) {
            imagePicker.photoPath = savedInstanceState.getString("photoPath");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so entries saved or deleted elsewhere show up.
        galleryPresenter.loadEntries();
    }
}
