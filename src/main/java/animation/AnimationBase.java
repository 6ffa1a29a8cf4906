package animation;

import android.view.animation.Interpolator;

/**
 * An animation run by time: each update passes the interpolated progress from 0 to 1 since start to
 * onProgress. A continuous animation updates on every call; others only once their last frame was
 * shown.
 */
public abstract class AnimationBase {
    public boolean continuous;
    public Interpolator interpolator;
    public long durationMs;
    public long startTime;

    /**
     * Must run before update, which needs the interpolator; elapsed time is measured from this
     * call.
     */
    public void start(Interpolator interpolator, long durationMs) {
        this.interpolator = interpolator;
        this.durationMs = durationMs;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * True once the full duration has passed since start; a duration of 0 is finished at once.
     */
    public boolean isFinished() {
        return System.currentTimeMillis() - startTime >= durationMs;
    }

    public void update() {
        // Clamped to 1 so the interpolator never gets progress past the end; e.g. 50 ms into a 200
        // ms run gives 0.25, and 300 ms gives 1.
        float time = Math.min(1.0f, (System.currentTimeMillis() - startTime) / (float) durationMs);
        onProgress(interpolator.getInterpolation(time));
    }

    public abstract void onProgress(float time);
}
