package app.gallery;

import android.view.View;

import com.appspot.swisscodemonkeys.warp.AnimationActivity;
import com.appspot.swisscodemonkeys.warp.AnimationStoppedCallback;
import com.appspot.swisscodemonkeys.warp.VideoShareController;

/**
 * Toggles the animation. It either starts it with duration 2500 and the controls disabled, or stops
 * the running one.
 */
public final class PlayButtonListener implements View.OnClickListener {
    public final AnimationActivity activity;

    public PlayButtonListener(AnimationActivity animationActivity) {
        this.activity = animationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AnimationActivity animationActivity = this.activity;
        VideoShareController videoShareController = animationActivity.presenter;
        synchronized (videoShareController) {
            // playing being true means the animation is running, so this click stops it. The flag
            // flips after either branch.
            if (videoShareController.playing) {
                videoShareController.stopAnimation();
            } else {
                ((AnimationActivity) videoShareController.callback).seekBar.setEnabled(false);
                ((AnimationActivity) videoShareController.callback).shareButton.setEnabled(false);
                ((AnimationActivity) videoShareController.callback).startOverButton.setEnabled(false);
                ((AnimationActivity) videoShareController.callback).editButton.setEnabled(false);
                videoShareController.startAnimation(VideoShareController.INTERPOLATOR, 2500, new AnimationStoppedCallback(videoShareController));
            }
            videoShareController.playing = !videoShareController.playing;
        }
        // Shows the pause icon while the animation plays and play otherwise. The flag is read after
        // the lock is released.
        animationActivity.animateButton.setImageResource(animationActivity.presenter.playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
