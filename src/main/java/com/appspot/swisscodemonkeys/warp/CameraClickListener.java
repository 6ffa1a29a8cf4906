package com.appspot.swisscodemonkeys.warp;

import android.view.View;

/**
 * The launcher's Take Photo button: starts the camera through the screen's image picker.
 */
public final class CameraClickListener implements View.OnClickListener {
    public final GalleryActivity activity;

    public CameraClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only forwards to the screen's picker; nothing else happens on click.
        activity.imagePicker.takePhoto();
    }
}
