/*
 * Click listener that forwards every click to the marker activity's presenter by calling
 * submitCrop.
 */
package app.gallery;

import android.view.View;

import com.appspot.swisscodemonkeys.warp.MarkerActivity;

public final class ButtonClickListener implements View.OnClickListener {
    public final MarkerActivity owner;

    public ButtonClickListener(MarkerActivity markerActivity) {
        this.owner = markerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.presenter.submitCrop();
    }
}
