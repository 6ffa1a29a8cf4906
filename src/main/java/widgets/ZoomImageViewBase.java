/*
 * Draws a single drawable through displayMatrix, refitting it when a drawable of a new size
 * arrives or the view first gets a size. settle keeps a zoomed image at least at fit scale,
 * centres it on an axis it does not fill and closes edge gaps on an axis it overfills.
 */
package widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one drawable through a display matrix that starts fitted and centred in the view; the
 * matrix can be changed (pan and zoom) and settles back so the image covers the view sensibly.
 */
public class ZoomImageViewBase extends View {
    public final Matrix displayMatrix = new Matrix();
    /**
     * Scratch matrix refilled by getScreenToImageMatrix; the same object is returned and
     * overwritten on every call.
     */
    public final Matrix screenToImage = new Matrix();
    public Drawable drawable;
    /** A fit that still waits for the view's size; cleared once the user touches the view. */
    public Boolean pendingFit;

    public ZoomImageViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawable(Drawable drawable) {
        // A drawable of the same intrinsic size keeps the current pan and zoom.
        boolean sizeChanged = this.drawable == null
                || this.drawable.getIntrinsicWidth() != drawable.getIntrinsicWidth()
                || this.drawable.getIntrinsicHeight() != drawable.getIntrinsicHeight();
        this.drawable = drawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (sizeChanged) {
            // Set before fit so that, if the view has no size yet, onSizeChanged still fits later;
            // fit clears it.
            pendingFit = Boolean.TRUE;
            fit();
        }
        invalidate();
    }

    public Matrix getImageToScreenMatrix() {
        return displayMatrix;
    }

    public Matrix getScreenToImageMatrix() {
        displayMatrix.invert(screenToImage);
        return screenToImage;
    }

    public void applyMatrix() {
        invalidate();
    }

    /** Keeps the image at least at its fitted size and without gaps at the sides it overfills. */
    public void settle(boolean animate, boolean keepZoom) {
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float[] values = new float[9];
        displayMatrix.getValues(values);
        float fitScale = fitScale();
        // Below the fit scale, or when zoom is not to be kept, the image is refitted instead of
        // panned.
        if (values[Matrix.MSCALE_X] < fitScale || !keepZoom) {
            fit();
            return;
        }
        float width = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        float height = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
        float dx = settleOffset(values[Matrix.MTRANS_X], width, getWidth());
        float dy = settleOffset(values[Matrix.MTRANS_Y], height, getHeight());
        displayMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    private static float settleOffset(float position, float size, int viewSize) {
        // View 1000 wide, image 800 at x 50: returns 50, moving it to x 100, centred.
        if (size <= viewSize) {
            return (viewSize - size) / 2 - position;
        }
        if (position > 0) {
            // Overfilled: 1500 wide at x 100 moves by -100 to the left edge; at x -700 its right
            // edge is at 800, so it moves by 200.
            return -position;
        }
        if (position + size < viewSize) {
            return viewSize - position - size;
        }
        return 0;
    }

    private float fitScale() {
        // The smaller ratio fits the whole image: a 2000×1000 image in a 1080×1920 view gets
        // min(0.54, 1.92) = 0.54.
        return Math.min(getWidth() / (float) drawable.getIntrinsicWidth(),
                getHeight() / (float) drawable.getIntrinsicHeight());
    }

    private void fit() {
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = fitScale();
        displayMatrix.setScale(scale, scale);
        // Centres the scaled image; in that example it is 540 tall, so y is (1920 − 540) / 2 =
        // 690.
        displayMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2,
                (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        pendingFit = null;
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingFit != null) {
            fit();
        } else {
            settle(false, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable != null) {
            canvas.save();
            canvas.concat(displayMatrix);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
