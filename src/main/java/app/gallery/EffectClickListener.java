/*
 * Click listener bound to one effect position; a click makes that position the current warp mode
 * and redraws the selection highlight.
 */
package app.gallery;

import android.view.View;

import com.appspot.swisscodemonkeys.warp.FaceEffectsActivity;

public final class EffectClickListener implements View.OnClickListener {
    public final FaceEffectsActivity activity;
    public final int position;

    public EffectClickListener(FaceEffectsActivity faceEffectsActivity, int position) {
        this.activity = faceEffectsActivity;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FaceEffectsActivity faceEffectsActivity = this.activity;
        // The position becomes the presenter's warpMode, which onTouchMove reads as the warp
        // mode.
        faceEffectsActivity.presenter.warpMode = this.position;
        // highlightSelected runs after the mode is stored, so it sees the new choice.
        faceEffectsActivity.highlightSelected();
    }
}
