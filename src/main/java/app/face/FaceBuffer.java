/*
 * Holds a fixed array of four face slots, all null at first.
 */
package app.face;

import android.media.FaceDetector;

public final class FaceBuffer {
    public final FaceDetector.Face[] faces = new FaceDetector.Face[4];
}
