/*
 * Implements LandmarkAnchor with a resource id, a bitmap and its bounds, plus a paint with bitmap
 * filtering turned on for smoother scaled drawing.
 */
package landmarks;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;

import overlay.LandmarkAnchor;

public class LandmarkAlgorithm implements LandmarkAnchor {
    public int resourceId;
    public Bitmap bitmap;
    public RectF bounds;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public LandmarkAlgorithm() {
    }

    public LandmarkAlgorithm(int resourceId) {
        this.resourceId = resourceId;
    }
}
