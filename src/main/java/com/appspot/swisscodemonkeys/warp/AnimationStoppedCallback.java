package com.appspot.swisscodemonkeys.warp;

/**
 * Runs when the animation has stopped: the controls work again and the button shows play.
 */
public final class AnimationStoppedCallback implements Runnable {
	public final VideoShareController controller;

	public AnimationStoppedCallback(VideoShareController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		// The callback must be an AnimationActivity; these view calls need the main thread.
		AnimationActivity activity = (AnimationActivity) controller.callback;
		activity.seekBar.setProgress(100);
		activity.seekBar.setEnabled(true);
		activity.shareButton.setEnabled(true);
		activity.startOverButton.setEnabled(true);
		activity.editButton.setEnabled(true);
		// playing is written under the controller's monitor, so code locking it sees the change.
		synchronized (controller) {
			controller.playing = false;
		}
		activity.animateButton.setImageResource(android.R.drawable.ic_media_play);
	}
}
