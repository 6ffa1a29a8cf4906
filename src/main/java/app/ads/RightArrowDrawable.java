/*
 * Drawable that strokes two identical open chevrons pointing right, the second shifted right by
 * the bounds width. The chevron is fixed at construction, onBoundsChange regenerates the shifted
 * copy, and alpha and colour filters are ignored.
 */
package app.ads;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class RightArrowDrawable extends Drawable {
    public final Paint strokePaint;
    public final Path arrowPath, shiftedPath;

    public RightArrowDrawable(AdConstants.Theme adTheme, int strokeWidth, int arrowLength, int arrowHeight, int y) {
        final Path arrowPath = new Path(), shiftedPath = new Path();
        final Paint strokePaint = new Paint();
        this.shiftedPath = shiftedPath;
        this.arrowPath = arrowPath;
        this.strokePaint = strokePaint;
        strokePaint.setColor(adTheme.palette.arrowColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The tip is at (arrowLength, y) and the arms reach back arrowHeight on both axes. For
        // example, arrowLength 20, arrowHeight 6 and y 10 give the points (14,4), (20,10) and
        // (14,16).
        float baseX = arrowLength - arrowHeight;
        arrowPath.moveTo(baseX, y - arrowHeight);
        arrowPath.lineTo(arrowLength, y);
        arrowPath.lineTo(baseX, y + arrowHeight);
    }

    @Override public final void setAlpha(int alpha) { }
    @Override public final void setColorFilter(ColorFilter colorFilter) { }
    @Override public final int getOpacity() { return PixelFormat.UNKNOWN; }

    @Override public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The offset is the width, not bounds.left, so the copy sits one width to the right of the
        // original in canvas coordinates.
        final int offset = bounds.width();
        this.arrowPath.offset(offset, 0, this.shiftedPath);
    }

    @Override public final void draw(Canvas canvas) {
        final Path arrowPath = this.arrowPath;
        final Paint paint = this.strokePaint;
        canvas.drawPath(arrowPath, paint);
        // shiftedPath starts empty, so only one chevron appears until the bounds first change.
        canvas.drawPath(this.shiftedPath, paint);
    }
}
