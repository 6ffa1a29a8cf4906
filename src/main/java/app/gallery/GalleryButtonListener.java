/*
 * Opens the system chooser for any image type and logs a gallery button event.
 */
package app.gallery;

import android.content.Intent;
import android.view.View;

import com.appspot.swisscodemonkeys.warp.GalleryActivity;

import app.analytics.Analytics;
import app.common.EventLogger;
import app.face.BitmapLoader;

public final class GalleryButtonListener implements View.OnClickListener {
    public final Object owner;

    public GalleryButtonListener(Object owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BitmapLoader bitmapLoader = ((GalleryActivity) this.owner).imagePicker;
        bitmapLoader.getClass();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The chooser result comes back to the activity with BitmapLoader.REQUEST_SELECT_CONTENT
        // as request code.
        bitmapLoader.activity.startActivityForResult(Intent.createChooser(intent, "Get a Picture"), BitmapLoader.REQUEST_SELECT_CONTENT);
        Analytics.ensureInitialized();
        Analytics.Tracker tracker = Analytics.tracker;
        tracker.getClass();
        // ensureInitialized runs before the static tracker is read and passed to the event logger.
        EventLogger.logEvent(tracker, "GalleryButton", "gallery");
    }
}
