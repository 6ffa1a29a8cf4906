package app.ads;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws an open chevron stroke plus a copy of it shifted down by the bounds height and the offset.
 */
public final class ArrowDrawable extends Drawable {
    public final Paint paint;
    public final Path path;
    public final Path shiftedPath;
    public final int offset;

    public ArrowDrawable(ArrowPalette.ArrowStyle style, int strokeWidth, int armHeight, int tipX,
                         int tipY, int arrowWidth, int arrowOffset) {
        path = new Path();
        shiftedPath = new Path();
        paint = new Paint();
        this.offset = arrowOffset;
        paint.setColor(style.color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        // The end points extend past the arrow by the stroke width and rise to armHeight above row
        // 0.
        path.moveTo(-strokeWidth, -armHeight);
        path.lineTo(tipX, tipY);
        path.lineTo(arrowWidth + strokeWidth, -armHeight);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
        // shiftedPath stays empty until the first bounds change, so before that only the main path
        // is drawn.
        canvas.drawPath(shiftedPath, paint);
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The copy is written into shiftedPath, leaving path unchanged, so repeated bound changes
        // do not accumulate.
        path.offset(0, bounds.height() + offset, shiftedPath);
    }
}
