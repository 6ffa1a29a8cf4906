/*
 * Turns each finger move over the image into a local warp. It derives a brush radius from the
 * image size and a displacement opposite to the finger's motion, applies them to the engine,
 * records the same values as a stroke in the session, and refreshes the view. A full redraw is
 * deferred by a 150 ms timer that every move restarts.
 */
package app.gallery;

import com.appspot.swisscodemonkeys.effects.app.TouchImageView;
import com.appspot.swisscodemonkeys.warp.FaceEffectsActivity;

import app.common.WarpTools;
import app.face.FaceWarpEffect;
import app.proto.WarpStroke;

import java.util.Timer;

public final class ImageTouchListener implements TouchImageView.SingleTouchHandler {
    public final FaceEffectsActivity activity;

    public ImageTouchListener(FaceEffectsActivity faceEffectsActivity) {
        this.activity = faceEffectsActivity;
    }

    @Override
    public final void onMultiTouch(boolean multiTouch) {
    }

    @Override
    public final void onTouchDown() {
    }

    @Override
    public final void onTouchMove() {
        FaceEffectsActivity faceEffectsActivity = this.activity;
        EffectPackLoader effectPackLoader = faceEffectsActivity.presenter;
        float imageTouchX = faceEffectsActivity.imageView.getImageTouchX();
        float imageTouchY = this.activity.imageView.getImageTouchY();
        float lastImageTouchX = this.activity.imageView.getLastImageTouchX();
        float lastImageTouchY = this.activity.imageView.getLastImageTouchY();
        // scale is how many screen units one image unit spans; factor = 2/scale, so at scale 2 a
        // 10-unit image move gives deltaX = -(int)(10 * 1.5 * 1) = -15.
        float scale = this.activity.imageView.getImageToScreenMatrix().mapRadius(1.0f);
        // Any pending AutoRenderTask is cancelled before the engine is changed.
        effectPackLoader.stopTimer();
        float factor = 2.0f / scale;
        int mode = effectPackLoader.warpMode;
        // Modes 1 and 2 use 40 * 2 = 80; every other mode uses 55 * 2 = 110.
        int brushSize = (mode != 2 && mode != 1 ? 55 : 40) * 2;
        // brush radius scales with the larger side of the image
        int brushRadius = Math.round(Math.max(effectPackLoader.model.bitmap.getWidth(), effectPackLoader.model.bitmap.getHeight()) * brushSize / 1024);
        // Example: a 2048 by 1536 image in mode 1 gives 2048 * 80 / 1024 = 160; the division is on
        // ints before rounding, so 1000 * 110 / 1024 yields 107.
        FaceWarpEffect engine = effectPackLoader.engine;
        int x = (int) imageTouchX;
        int y = (int) imageTouchY;
        int deltaX = -(int) ((imageTouchX - lastImageTouchX) * 1.5f * factor);
        int deltaY = -(int) ((imageTouchY - lastImageTouchY) * 1.5f * factor);
        engine.warpRegion(x, y, deltaX, deltaY, 1, brushRadius, effectPackLoader.warpMode, true);
        WarpStroke.Builder builder = WarpStroke.newBuilder();
        builder.setX(x);
        builder.setY(y);
        // Each direct write to builder.instance follows copyOnWrite and sets the field's bit in
        // bitField along with the value: 4 for dx, 8 for dy, 32 for mode.
        builder.copyOnWrite();
        WarpStroke strokeWithDeltaX = builder.instance;
        strokeWithDeltaX.bitField |= 4;
        strokeWithDeltaX.dx = deltaX;
        builder.copyOnWrite();
        WarpStroke strokeWithDeltaY = builder.instance;
        strokeWithDeltaY.bitField |= 8;
        strokeWithDeltaY.dy = deltaY;
        builder.setRadius(brushRadius);
        int strokeMode = effectPackLoader.warpMode;
        builder.copyOnWrite();
        WarpStroke strokeWithMode = builder.instance;
        // warpMode 0 has no stroke mode and ends in a NullPointerException, after the region was
        // already warped.
        if (strokeMode == 0) {
            throw null;
        }
        strokeWithMode.bitField |= 32;
        strokeWithMode.mode = WarpTools.toNumber(strokeMode);
        // Strokes are appended in move order, so the session's steps hold the gesture in the order
        // it was applied.
        effectPackLoader.model.steps.addStroke(builder);
        effectPackLoader.callback.refreshView();
        // The timer is replaced under the loader's monitor, and each move cancels the previous
        // one, so only the last move's task fires, 150 ms after the finger stops.
        synchronized (effectPackLoader) {
            effectPackLoader.stopTimer();
            effectPackLoader.timer = new Timer();
            effectPackLoader.timer.schedule(new AutoRenderTask(effectPackLoader), 150L);
        }
        effectPackLoader.model.modified = true;
    }
}
