/*
 * Draws an oval shape, then draws two diagonal lines across its middle in a separate paint, which
 * forms an X over the oval.
 */
package app.ads;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

public final class CloseCrossDrawable extends ShapeDrawable {
    public final Paint linePaint;

    public CloseCrossDrawable(OvalShape ovalShape, Paint linePaint) {
        super(ovalShape);
        this.linePaint = linePaint;
    }

    @Override
    public final void onDraw(Shape shape, Canvas canvas, Paint paint) {
        super.onDraw(shape, canvas, paint);
        // Each inset is 30% of its side. For a 100-wide shape, x1 = 30 and x2 = 70, so the two
        // lines join opposite corners of that inner box.
        int x1 = (int) (0.3f * shape.getWidth());
        int x2 = (int) shape.getWidth() - x1;
        int y1 = (int) (0.3f * shape.getHeight());
        int y2 = (int) shape.getHeight() - y1;
        canvas.drawLine(x1, y1, x2, y2, linePaint);
        canvas.drawLine(x1, y2, x2, y1, linePaint);
    }
}
