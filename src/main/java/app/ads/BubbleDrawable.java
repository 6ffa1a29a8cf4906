/*
 * Drawable that fills its whole canvas with the inherited fill paint, then paints a curved shape
 * over the lower part of its bounds in the theme's bubble colour. The shape is rebuilt on every
 * setBounds call.
 */
package app.ads;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import drawables.FilledDrawable;

public final class BubbleDrawable extends FilledDrawable {
    public final Paint paint;
    public final AdConstants.Dimensions metrics;

    public Path arcPath;

    public BubbleDrawable(int measuredWidth, int measuredHeight, AdConstants.Theme themeAttributes, AdConstants.Dimensions metrics) {
        super(measuredWidth, measuredHeight);
        this.metrics = metrics;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint = paint;
        paint.setColor(themeAttributes.palette.bubbleColor);
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        // The arc follows the lower half of an oval widened by metrics.px(30) on each side,
        // dipping to two thirds of the height (90 tall gives 60). The lines then close the shape
        // along the bottom edge.
        this.arcPath = new Path();
        arcPath.moveTo(left, bottom);

        final AdConstants.Dimensions dimens = this.metrics;
        RectF rectF = new RectF(left - dimens.px(30.0F), top - dimens.px(50.0F), right + dimens.px(30.0F), top + ((bottom - top) * 2 / 3));
        arcPath.arcTo(rectF, 180.0f, -180.0f);
        arcPath.lineTo(right, bottom);
        arcPath.lineTo(left, bottom);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawPaint(this.fillPaint);
        // draw relies on setBounds having built arcPath first.
        canvas.drawPath(this.arcPath, this.paint);
    }
}
