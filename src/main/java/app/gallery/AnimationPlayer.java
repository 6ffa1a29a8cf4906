package app.gallery;

import android.view.animation.Interpolator;

import com.appspot.swisscodemonkeys.effects.AnimatableImageView;
import com.appspot.swisscodemonkeys.warp.VideoShareController;

/**
 * Plays the warp from the original to the result on the animation screen, repeatCount times, one
 * frame every frameDelay ms, on its own thread. When it ends or is stopped, onDone runs on the UI
 * thread.
 */
public final class AnimationPlayer implements Runnable {
    public final VideoShareController controller;
    public final AnimatableImageView view;
    public final WarpAnimationEffect animation;
    public int repeatCount = 1;
    public long frameDelay;
    public Thread thread;
    public volatile boolean running;
    public Interpolator interpolator;
    public long durationMs;
    public Runnable onDone;

    public AnimationPlayer(VideoShareController controller, AnimatableImageView view) {
        this.controller = controller;
        this.view = view;
        this.animation = new WarpAnimationEffect(controller, view);
    }

    public synchronized void start(Interpolator interpolator, long durationMs, Runnable onDone) {
        // The previous thread is interrupted but not joined, so it may still run its final frame
        // and post its own onDone.
        stop();
        this.interpolator = interpolator;
        this.durationMs = durationMs;
        this.onDone = onDone;
        // Set before the thread starts, so that run sees it as true from the first check.
        running = true;
        thread = new Thread(this, "AnimationPlayer");
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void run() {
        try {
            // running is checked on every repeat and every frame. stop also interrupts the sleep,
            // so playback ends within one frame.
            for (int i = 0; i < repeatCount && running; i++) {
                animation.start(interpolator, durationMs);
                while (running && !animation.isFinished()) {
                    animation.update();
                    view.postInvalidate();
                    // frameDelay defaults to 0, and then frames run back to back.
                    Thread.sleep(frameDelay);
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
        // The result is shown at the end, whether the animation finished or was stopped.
        animation.onProgress(1.0f);
        view.postInvalidate();
        // Posted after the final invalidate, so onDone runs on the UI thread once the result frame
        // is queued.
        view.post(onDone);
    }
}
