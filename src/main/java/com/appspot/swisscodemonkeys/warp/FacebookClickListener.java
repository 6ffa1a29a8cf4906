package com.appspot.swisscodemonkeys.warp;

import android.content.Intent;
import android.view.View;

import app.face.BitmapLoader;

/**
 * Opens the Facebook picker. It answers like the device gallery, with the picked image's uri, so
 * its result takes the picked image's way to the marker screen.
 */
public final class FacebookClickListener implements View.OnClickListener {
    public final GalleryActivity activity;
    public final Class<?> pickerActivity;

    public FacebookClickListener(GalleryActivity activity, Class<?> pickerActivity) {
        this.activity = activity;
        this.pickerActivity = pickerActivity;
    }

    @Override
    public void onClick(View view) {
        // Uses the content picker's request code, so the answer is handled like a gallery pick.
        activity.startActivityForResult(new Intent(activity, pickerActivity),
                BitmapLoader.REQUEST_SELECT_CONTENT);
    }
}
