/*
 * Click listener that forwards every click to InterstitialScreen.handleClick for the screen given
 * at construction, ignoring the clicked view.
 */
package app.ads;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final InterstitialScreen screen;

    public ButtonClickListener(InterstitialScreen interstitialscreen) {
        screen = interstitialscreen;
    }

    @Override
    public final void onClick(View view) {
        InterstitialScreen.handleClick(screen);
    }
}
