package app.gallery;

import app.crash.HorizontalListView;

import com.appspot.swisscodemonkeys.warp.FaceEffectsActivity;

/**
 * Holds the activity only; it adds no callback code of its own.
 */
public final class FaceEffectsListener implements HorizontalListView.Listener {
    public final FaceEffectsActivity activity;

    public FaceEffectsListener(FaceEffectsActivity faceEffectsActivity) {
        this.activity = faceEffectsActivity;
    }
}
