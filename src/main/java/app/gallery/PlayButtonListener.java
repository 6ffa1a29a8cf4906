package app.gallery;

import android.view.View;

import com.appspot.swisscodemonkeys.warp.AnimationActivity;
import com.appspot.swisscodemonkeys.warp.ShareCallbackAdapter;
import com.appspot.swisscodemonkeys.warp.VideoShareController;

/**
 * Toggles recording. It either starts one with duration 2500 and the controls disabled, or stops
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
            // cancelled being true means a recording is running, so this click stops it. The flag
            // flips after either branch.
            if (videoShareController.cancelled) {
                videoShareController.stopRecording();
            } else {
                ((AnimationActivity) videoShareController.callback).seekBar.setEnabled(false);
                ((AnimationActivity) videoShareController.callback).shareButton.setEnabled(false);
                ((AnimationActivity) videoShareController.callback).startOverButton.setEnabled(false);
                ((AnimationActivity) videoShareController.callback).editButton.setEnabled(false);
                videoShareController.startRecording(VideoShareController.INTERPOLATOR, 2500, new ShareCallbackAdapter(videoShareController));
            }
            videoShareController.cancelled = !videoShareController.cancelled;
        }
        // Shows the pause icon while recording and play otherwise. The flag is read after the lock
        // is released.
        animationActivity.animateButton.setImageResource(animationActivity.presenter.cancelled ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
