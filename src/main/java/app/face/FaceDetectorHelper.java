/*
 * Finds face landmarks in a bitmap and stores them in a DetectionState. The input is first copied
 * into an RGB_565 buffer owned by the state, which is reused while the size matches. The landmark
 * detector runs first; if it yields nothing or throws, the platform FaceDetector searches the
 * buffer and its most confident face is turned into eye, mouth and chin points. An analytics event
 * records which path produced the result, and the stored result carries the buffer's width and
 * height.
 */
package app.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.FaceDetector;

import app.analytics.Analytics;
import app.common.EventLogger;
import faceproto.FaceParamsProto;
import faceproto.PointProto;
import bitmaps.BitmapPool;
import app.core.Logger;

public final class FaceDetectorHelper {
    /**
     * Holds the face array the platform detector fills; its length is also the most faces that
     * detector looks for.
     */
    public final FaceBuffer faceBuffer = new FaceBuffer();
    public final FaceLandmarker mlDetector;
    public final Paint paint = new Paint();

    public FaceDetectorHelper(Context context) {
        mlDetector = new FaceLandmarker(context);
        paint.setColor(Color.WHITE);
        paint.setTextSize(9.0F);
        paint.setStrokeWidth(4.0F);

    }

    public final void detect(DetectionState state, Bitmap bitmap) {
        Bitmap buffer = state.bitmap;
        // A new buffer is made only when none exists or its width or height differs from the
        // input.
        if (buffer == null || buffer.getWidth() != bitmap.getWidth() || state.bitmap.getHeight() != bitmap.getHeight()) {
            try {
                state.bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), android.graphics.Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                // The old buffer is let go before the one retry.
                state.bitmap = null;
                state.bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), android.graphics.Bitmap.Config.RGB_565);
            }
        }
        // Drawing the input onto the buffer's canvas converts it to RGB_565, the format checked
        // before the fallback detector runs.
        BitmapPool.getInstance().canvasFor(state.bitmap).drawBitmap(bitmap, 0.0F, 0.0F, paint);

        String tag = null;
        FaceParamsProto params = null;
        try {
            params = mlDetector.detectLandmarks(state);
            if (params != null) {
                tag = "new";
            }
        } catch (RuntimeException e) {
            // Falls back to the platform face detector below.
        }
        if (params == null) {
            FaceBuffer fallbackBuffer = faceBuffer;
            Bitmap source = state.bitmap;
            // These checks require a non-null RGB_565 buffer before it is handed to the platform
            // detector.
            Logger.requireOrThrow(null, source != null);
            Logger.requireOrThrow("Bad bitmap config: " + source.getConfig(), source.getConfig() == Bitmap.Config.RGB_565);
            FaceDetector detector = new FaceDetector(source.getWidth(), source.getHeight(), fallbackBuffer.faces.length);
            FaceDetector.Face[] faces = fallbackBuffer.faces;
            int count = detector.findFaces(source, faces);
            FaceParamsProto detected = null;
            if (count > 0) {
                // Keeps the highest-confidence face found; on a tie the earlier face stays.
                FaceDetector.Face best = faces[0];
                for (int i = 1; i < count; i++) {
                    if (faces[i].confidence() > best.confidence()) {
                        best = faces[i];
                    }
                }
                // A best face below 0.3 confidence is discarded, leaving the fallback result null.
                if (best.confidence() >= 0.3) {
                    FaceParamsProto.FaceParamsBuilder builder = FaceParamsProto.newBuilder();
                    PointF midPoint = new PointF();
                    best.getMidPoint(midPoint);
                    float eyeDist = best.eyesDistance();
                    // Points are placed from the eye midpoint m and eye distance d: chin at m.y +
                    // 1.85d, mouth at m.y + 1.1d, eyes at m.x ± d/2. With m = (100, 120) and d =
                    // 40, the chin lands at (100, 194), the mouth at (100, 164) and the eyes at x
                    // 80 and 120.
                    builder.setChin(PointProto.newBuilder().setX(midPoint.x).setY(midPoint.y + 1.85F * eyeDist));
                    // Eye and mouth points go straight onto the builder's instance, so copyOnWrite
                    // precedes each write and the matching point bit is set by hand.
                    builder.copyOnWrite();
                    FaceParamsProto inner = builder.instance;
                    inner.leftEye = PointProto.newBuilder().setX(midPoint.x - (eyeDist / 2.0F)).setY(midPoint.y).build();
                    inner.bitField0_ |= 0x2000;
                    builder.copyOnWrite();
                    inner = builder.instance;
                    inner.rightEye = PointProto.newBuilder().setX(midPoint.x + (eyeDist / 2.0F)).setY(midPoint.y).build();
                    inner.bitField0_ |= 0x4000;
                    builder.copyOnWrite();
                    inner = builder.instance;
                    inner.mouth = PointProto.newBuilder().setX(midPoint.x).setY(midPoint.y + 1.1F * eyeDist).build();
                    inner.bitField0_ |= 0x8000;
                    builder.setEyesDistance(best.eyesDistance());
                    builder.setCenterX((int) midPoint.x);
                    builder.setCenterY((int) midPoint.y);

                    detected = builder.build();
                }
            }

            tag = detected == null ? null : "old";
            params = detected;
        }
        // With no face from either path, the empty default proto is used and pending stays true.
        if (params == null) {
            params = FaceParamsProto.DEFAULT_INSTANCE;
            tag = "failed";
        } else {
            state.pending = false;
        }
        Analytics.ensureInitialized();
        Analytics.Tracker tracker = Analytics.tracker;
        EventLogger.logEvent(tracker, "faceDetection", tag);
        // Width and height come from the buffer, overriding any size a detector set.
        FaceParamsProto.FaceParamsBuilder builder = params.toBuilder();
        builder.setWidth(state.bitmap.getWidth());
        builder.setHeight(state.bitmap.getHeight());
        state.result = builder.build();
    }

    /**
     * Per-image detection state: the reusable RGB_565 buffer, the latest result, and a pending
     * flag that is cleared only once a face has been found.
     */
    public static final class DetectionState {
        public boolean pending;
        public Bitmap bitmap;
        public FaceParamsProto result;
        public DetectionState() {
            pending = true;
            result = FaceParamsProto.DEFAULT_INSTANCE;
        }
    }

}
