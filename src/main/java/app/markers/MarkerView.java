/*
 * Shows a bitmap scaled to fit inside the view's padding and lets the user drag labelled markers
 * whose positions are kept in image pixels. layoutMatrix builds matrix, which maps image to view
 * coordinates. applyMatrix derives the ImageView's own matrix and inverse from it, so each change
 * to matrix must go through applyMatrix to keep drawing and touch mapping in step. onTouchEvent
 * maps each touch into view and image coordinates, then calls onTouchDown, onTouchMove or
 * deactivate to grab, move and release a marker. onDraw paints the image, then drawOverlay, then
 * each marker mapped through matrix.
 */
package app.markers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Image view fitted into its padding, with markers in image coordinates that the user drags.
 */
public class MarkerView extends ImageView {

  /** One draggable marker; coords are in image coordinates. */
  public static class Point {
    public final float[] coords;
    public final String label;
    public final Paint paint = new Paint();

    public Point(float x, float y, String label) {
      coords = new float[] {x, y};
      this.label = label;
      paint.setColor(Color.WHITE);
      paint.setAntiAlias(true);
    }
  }

  public final ArrayList<Point> points = new ArrayList<Point>();
  public final Matrix matrix = new Matrix();
  public final Matrix inverse = new Matrix();
  public final float density;
  public final Paint ringPaint = new Paint();
  public final Paint labelPaint = new Paint();

  /** The marker being dragged, or null. */
  public Point activeMarker;
  public boolean changed;

  public final float[] screenTouch = new float[2];
  public final float[] imageTouch = new float[2];
  public final float[] grabOffset = new float[2];
  /**
   * Reused by onTouchDown and onDraw to map points without allocating; both run on the UI thread.
   */
  public final float[] scratch = new float[2];

  public MarkerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.MATRIX);
    density = getResources().getDisplayMetrics().density;
    ringPaint.setColor(Color.BLACK);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeWidth(2 * density);
    ringPaint.setAntiAlias(true);
    labelPaint.setColor(Color.WHITE);
    labelPaint.setTextSize(14 * density);
    labelPaint.setAntiAlias(true);
    labelPaint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
  }

  public void setBitmap(Bitmap bitmap) {
    setImageBitmap(bitmap);
    layoutMatrix();
  }

  public void addMarker(Point point) {
    points.add(point);
    invalidate();
  }

  public void clearMarkers() {
    points.clear();
    activeMarker = null;
    invalidate();
  }

  public Matrix getImageToScreenMatrix() {
    return matrix;
  }

  public float getScreenTouchX() {
    return screenTouch[0];
  }

  public float getScreenTouchY() {
    return screenTouch[1];
  }

  public float getImageTouchX() {
    return imageTouch[0];
  }

  public float getImageTouchY() {
    return imageTouch[1];
  }

  /** Fits the whole image into the padded view, centered. */
  public void layoutMatrix() {
    matrix.reset();
    Drawable drawable = getDrawable();
    if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
      float width = getWidth() - getPaddingLeft() - getPaddingRight();
      float height = getHeight() - getPaddingTop() - getPaddingBottom();
      // Example: a 1000x800 padded area and a 2000x1000 image give scale min(0.5, 0.8) = 0.5, so
      // the image is drawn 1000x500 and offset by (0, 150) to center it vertically.
      float scale = Math.min(width / drawable.getIntrinsicWidth(), height / drawable.getIntrinsicHeight());
      matrix.postScale(scale, scale);
      matrix.postTranslate(getPaddingLeft() + (width - drawable.getIntrinsicWidth() * scale) / 2,
          getPaddingTop() + (height - drawable.getIntrinsicHeight() * scale) / 2);
    }
    applyMatrix();
  }

  /**
   * The matrix maps the image to view coordinates, padding included, as the markers, the crop box
   * and the touches use it; ImageView draws the image inside the padding, so its matrix leaves the
   * padding out.
   */
  public void applyMatrix() {
    Matrix imageMatrix = new Matrix(matrix);
    imageMatrix.postTranslate(-getPaddingLeft(), -getPaddingTop());
    setImageMatrix(imageMatrix);
    // When matrix is singular, as with a zero scale before the view is sized, invert returns false
    // and leaves inverse as it was.
    matrix.invert(inverse);
    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    layoutMatrix();
  }

  /** Grabs the marker nearest to the touch, within 30 dp on the screen. */
  public void onTouchDown() {
    changed = false;
    activeMarker = null;
    // The radius is in view pixels, so grabbing feels the same at any image scale. The test is
    // strict, so a marker exactly 30 dp away is not grabbed, and on a tie the earlier point in the
    // list wins.
    float best = 30 * density;
    for (Point point : points) {
      scratch[0] = point.coords[0];
      scratch[1] = point.coords[1];
      matrix.mapPoints(scratch);
      float distance = (float) Math.hypot(scratch[0] - screenTouch[0], scratch[1] - screenTouch[1]);
      if (distance < best) {
        best = distance;
        activeMarker = point;
        // Example: a marker at (100, 100) touched at (95, 102) gives an offset of (5, -2); moving
        // the touch to (200, 200) then puts the marker at (205, 198) rather than under the finger.
        grabOffset[0] = point.coords[0] - imageTouch[0];
        grabOffset[1] = point.coords[1] - imageTouch[1];
      }
    }
    invalidate();
  }

  public void onTouchMove() {
    if (activeMarker != null) {
      activeMarker.coords[0] = imageTouch[0] + grabOffset[0];
      activeMarker.coords[1] = imageTouch[1] + grabOffset[1];
    }
    // Set on any move event, whether a marker is held or not; onTouchEvent passes it to deactivate
    // at up or cancel.
    changed = true;
    invalidate();
  }

  /** Ends a drag; a drag that moved something lays the image out again. */
  public void deactivate(boolean changed) {
    activeMarker = null;
    if (changed) {
      layoutMatrix();
    }
    invalidate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (getDrawable() == null) {
      // Returning false at ACTION_DOWN means Android delivers no further events of that gesture to
      // this view.
      return false;
    }
    screenTouch[0] = event.getX();
    screenTouch[1] = event.getY();
    imageTouch[0] = screenTouch[0];
    imageTouch[1] = screenTouch[1];
    // The touch arrives in view pixels, padding included, which is the space that matrix maps
    // into, so inverse yields image pixels.
    inverse.mapPoints(imageTouch);
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        onTouchDown();
        break;
      case MotionEvent.ACTION_MOVE:
        onTouchMove();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        deactivate(changed);
        break;
      default:
        break;
    }
    return true;
  }

  /** Drawn over the image and under the markers. */
  public void drawOverlay(Canvas canvas) {
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (getDrawable() == null) {
      return;
    }
    drawOverlay(canvas);
    for (Point point : points) {
      scratch[0] = point.coords[0];
      scratch[1] = point.coords[1];
      matrix.mapPoints(scratch);
      // The held marker is drawn larger, 12 dp against 8 dp; the fill and the black ring share one
      // radius.
      float r = (point == activeMarker ? 12 : 8) * density;
      canvas.drawCircle(scratch[0], scratch[1], r, point.paint);
      canvas.drawCircle(scratch[0], scratch[1], r, ringPaint);
      if (point.label != null) {
        // The label starts 4 dp right of the disc edge, with its baseline r below the center.
        canvas.drawText(point.label, scratch[0] + r + 4 * density, scratch[1] + r, labelPaint);
      }
    }
  }
}
