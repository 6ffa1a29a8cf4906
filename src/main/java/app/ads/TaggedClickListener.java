package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.appspot.swisscodemonkeys.warp.FaceEffectsGalleryActivity;

/**
 * Button of a screen for the action named by its tag. Tag 1 starts over: back to the gallery
 * screen, closing the screens above it.
 */
public final class TaggedClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int tag;

    public TaggedClickListener(Activity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public final void onClick(View view) {
        // Other tags do nothing.
        if (tag == 1) {
            Intent intent = new Intent(activity, FaceEffectsGalleryActivity.class);
            // With SINGLE_TOP, an existing gallery screen is reused and those above it closed,
            // rather than a new one started.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
