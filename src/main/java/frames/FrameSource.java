package frames;

import android.graphics.Bitmap;

/**
 * Frames of a video by time in ms; null once the video has ended.
 */
public interface FrameSource {
    FrameSample renderFrame(long timeMs);

    /**
     * A null FrameSample, not a null frame, marks the end.
     */
    final class FrameSample {
        public final Bitmap frame;

        public FrameSample(Bitmap frame) {
            this.frame = frame;
        }
    }
}
