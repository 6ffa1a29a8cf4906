/*
 * Marker view that adds an adjustable crop rectangle kept in image coordinates. onTouchDown maps
 * the rectangle to the screen and grabs the horizontal and vertical edges near the finger.
 * onTouchMove drags the grabbed edges while keeping opposite sides at least minCropSize apart, and
 * deactivate releases them. drawOverlay paints the rectangle, dims the image around it and draws
 * eight handles. When zoomToCrop is set, layoutMatrix scales and centers the view on the crop
 * instead. cropPoints is scratch space reused by both the touch and the drawing code.
 */
package com.appspot.swisscodemonkeys.warp.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.markers.MarkerView;

import app.core.DisplayUtils;

public class CroppableMoveMarkerView extends MarkerView {

  /**
   * Smallest gap kept between opposite edges while dragging; only onTouchMove applies it.
   */
  public int minCropSize = 10;

  /**
   * Crop edges are in image coordinates and are mapped to the screen through
   * getImageToScreenMatrix.
   */
  public float cropTop = 0;

  public float cropBottom = 100;

  public float cropLeft = 0;

  public float cropRight = 100;

  /**
   * Holds four (x, y) pairs for mapPoints: crop top-left, crop bottom-right, then the image origin
   * and its far corner.
   */
  public final float[] cropPoints = new float[8];

  /**
   * Distance between the grabbed edge and the finger at touch down, so the edge keeps that
   * distance instead of jumping under the finger.
   */
  public final float[] touchOffset = new float[2];

  /**
   * -1 means no edge, 1 the left edge and 2 the right edge; activeEdgeY uses 1 for top and 2 for
   * bottom. Both can be set at once, which drags a corner.
   */
  public int activeEdgeX = -1;

  public int activeEdgeY = -1;

  public boolean cropEnabled = false;

  public boolean zoomToCrop = false;

  public final Paint borderPaint = new Paint();
  public final Paint dashedPaint;
  public final Paint dimPaint;
  public final Paint handlePaint;

  public CroppableMoveMarkerView(Context context, AttributeSet attrs) {
    super(context, attrs);

    borderPaint.setColor(Color.WHITE);
    borderPaint.setStyle(Paint.Style.STROKE);
    float s = getResources().getDisplayMetrics().density;
    final int width = 2;
    borderPaint.setStrokeWidth(width * s);

    // Drawn over the white border, the black dashes give alternating black and white segments.
    dashedPaint = new Paint();
    dashedPaint.setColor(Color.BLACK);
    dashedPaint.setStyle(Paint.Style.STROKE);
    float dashLen = s * 10;
    dashedPaint.setPathEffect(new DashPathEffect(new float[] { dashLen, dashLen }, dashLen));
    dashedPaint.setStrokeWidth(width * s);

    // Semi-transparent black that darkens the image outside the crop.
    final int dimColor = 0x88000000;
    dimPaint = new Paint();
    dimPaint.setColor(dimColor);

    handlePaint = new Paint();
    handlePaint.setColor(0xBBDDDDDD);
  }

  @Override
  public final void deactivate(boolean changed) {
    super.deactivate(changed);
    // Clearing the grabs stops later move events from dragging an edge.
    activeEdgeX = -1;
    activeEdgeY = -1;
  }

  @Override
  public final void onTouchDown() {
    super.onTouchDown();
    if (!cropEnabled) {
      return;
    }

    // Only go to a sub-element if we aren't already moving something.
    if (activeMarker != null) {
      return;
    }

    // Get the screen coordinates of the crop edges.
    cropPoints[0] = cropLeft;
    cropPoints[1] = cropTop;
    cropPoints[2] = cropRight;
    cropPoints[3] = cropBottom;
    getImageToScreenMatrix().mapPoints(cropPoints);
    float left = cropPoints[0];
    float top = cropPoints[1];
    float right = cropPoints[2];
    float bottom = cropPoints[3];

    activeEdgeX = -1;
    activeEdgeY = -1;

    // Threshold in screen pixels: 20 per unit of display density.
    float distanceThreshold = 20 * DisplayUtils.density;

    // Check distances.
    if (Math.abs(getScreenTouchX() - left) < distanceThreshold) {
      activeEdgeX = 1;
      touchOffset[0] = cropLeft - getImageTouchX();
    } else if (Math.abs(getScreenTouchX() - right) < distanceThreshold) {
      activeEdgeX = 2;
      touchOffset[0] = cropRight - getImageTouchX();
    }
    if (Math.abs(getScreenTouchY() - top) < distanceThreshold) {
      activeEdgeY = 1;
      touchOffset[1] = cropTop - getImageTouchY();
    } else if (Math.abs(getScreenTouchY() - bottom) < distanceThreshold) {
      activeEdgeY = 2;
      touchOffset[1] = cropBottom - getImageTouchY();
    }
  }

  @Override
  public final void onTouchMove() {
    super.onTouchMove();
    if (activeEdgeX == -1 && activeEdgeY == -1) {
      return;
    }

    // Only move the grabbed edges.
    if (activeEdgeX == 1) {
      // Example: with cropRight 100 and minCropSize 10, dragging the left edge to 95 leaves
      // cropLeft at 90.
      cropLeft = getImageTouchX() + touchOffset[0];
      cropLeft = Math.min(cropLeft, cropRight - minCropSize);
    }
    if (activeEdgeX == 2) {
      cropRight = getImageTouchX() + touchOffset[0];
      cropRight = Math.max(cropRight, cropLeft + minCropSize);
    }
    if (activeEdgeY == 1) {
      cropTop = getImageTouchY() + touchOffset[1];
      cropTop = Math.min(cropTop, cropBottom - minCropSize);
    }
    if (activeEdgeY == 2) {
      cropBottom = getImageTouchY() + touchOffset[1];
      cropBottom = Math.max(cropBottom, cropTop + minCropSize);
    }
  }

  @Override
  public final void layoutMatrix() {
    if (!zoomToCrop) {
      super.layoutMatrix();
      return;
    }

    Matrix matrix = this.matrix;
    matrix.reset();
    applyMatrix();
    Drawable drawable = getDrawable();
    if (drawable == null) {
      // Without a drawable the matrix is left reset.
      return;
    }

    // Center and scale to view.
    float scale = getScaleToFitCrop();
    matrix.postScale(scale, scale);
    applyMatrix();

    float[] translation = new float[2];
    float smallPadding = 8 * DisplayUtils.density;
    float paddingLeft = smallPadding + getPaddingLeft();
    float paddingRight = smallPadding + getPaddingRight();
    float paddingTop = smallPadding + getPaddingTop();
    float paddingBottom = smallPadding + getPaddingBottom();
    // The translation puts the crop's top-left at the padded corner, then adds half of any
    // leftover space to center the crop, e.g. 100 spare pixels of width shift it right by 50.
    translation[0] = paddingLeft - cropLeft * scale;
    translation[1] = paddingTop - cropTop * scale;
    float xpad = getWidth() - paddingLeft - paddingRight - (getCropWidth() * scale);
    if (xpad > 0) {
      translation[0] += xpad / 2;
    }
    float ypad = getHeight() - paddingTop - paddingBottom - (getCropHeight() * scale);
    if (ypad > 0) {
      translation[1] += ypad / 2;
    }
    matrix.postTranslate(translation[0], translation[1]);
    applyMatrix();
  }

  /**
   * Example: a 500-wide view with no padding at density 1 and a 242-wide crop gives an xscale of
   * (500 - 16) / 242 = 2. The smaller of the two scales wins, so the whole crop fits.
   */
  public float getScaleToFitCrop() {
    float smallPadding = 8 * DisplayUtils.density;
    float xscale = (getWidth() - getPaddingRight() - getPaddingLeft() - smallPadding * 2)
        / getCropWidth();
    float yscale = (getHeight() - getPaddingTop() - getPaddingBottom() - smallPadding * 2)
        / getCropHeight();
    float scale = Math.min(xscale, yscale);
    return scale;
  }

  @Override
  public final void drawOverlay(Canvas canvas) {
    if (!cropEnabled) {
      return;
    }

    // Map the crop rectangle and the image bounds to the screen.
    cropPoints[0] = cropLeft;
    cropPoints[1] = cropTop;
    cropPoints[2] = cropRight;
    cropPoints[3] = cropBottom;
    cropPoints[4] = 0;
    cropPoints[5] = 0;
    cropPoints[6] = getDrawable().getIntrinsicWidth();
    cropPoints[7] = getDrawable().getIntrinsicHeight();
    getImageToScreenMatrix().mapPoints(cropPoints);
    float sleft = cropPoints[0];
    float stop = cropPoints[1];
    float sright = cropPoints[2];
    float sbottom = cropPoints[3];
    // The drawing area is the image's screen bounds limited to the view inside its padding.
    float dleft = Math.max(getPaddingLeft(), cropPoints[4]);
    float dtop = Math.max(getPaddingTop(), cropPoints[5]);
    float dright = Math.min(getWidth() - getPaddingRight(), cropPoints[6]);
    float dbottom = Math.min(getHeight() - getPaddingBottom(), cropPoints[7]);

    canvas.save();
    // The clip keeps the border and the dimming inside that area.
    canvas.clipRect(dleft, dtop, dright, dbottom);
    canvas.drawRect(sleft, stop, sright, sbottom, borderPaint);
    canvas.drawRect(sleft, stop, sright, sbottom, dashedPaint);
    // The four dim bands cover the full width above and below the crop, and the parts left and
    // right of it between its top and bottom.
    canvas.drawRect(dleft, dtop, dright, stop, dimPaint);
    canvas.drawRect(dleft, sbottom, dright, dbottom, dimPaint);
    canvas.drawRect(dleft, stop, sleft, sbottom, dimPaint);
    canvas.drawRect(sright, stop, dright, sbottom, dimPaint);
    canvas.restore();

    // Handles go at the four corners and the four edge midpoints; they are drawn after restore, so
    // they are not clipped.
    drawHandle(canvas, sleft, stop);
    drawHandle(canvas, sleft, sbottom);
    drawHandle(canvas, sright, stop);
    drawHandle(canvas, sright, sbottom);
    drawHandle(canvas, (sleft + sright) / 2, stop);
    drawHandle(canvas, (sleft + sright) / 2, sbottom);
    drawHandle(canvas, sleft, (stop + sbottom) / 2);
    drawHandle(canvas, sright, (stop + sbottom) / 2);
  }

  /** Draws a handle. */
  public final void drawHandle(Canvas canvas, float sx, float sy) {
    // Each handle is a square 10 density units wide, centered on the given screen point.
    float halfSize = (10.0f * DisplayUtils.density) / 2;
    canvas.drawRect(sx - halfSize, sy - halfSize, sx + halfSize, sy + halfSize, handlePaint);
  }


  //
  // Getters and setters
  //

  public float getCropBottom() {
    return cropBottom;
  }

  public float getCropHeight() {
    return cropBottom - cropTop;
  }

  public float getCropLeft() {
    return cropLeft;
  }

  public float getCropRight() {
    return cropRight;
  }

  public float getCropTop() {
    return cropTop;
  }

  public float getCropWidth() {
    return cropRight - cropLeft;
  }

  public void setCropBottom(float cropBottom) {
    this.cropBottom = cropBottom;
  }

  public void setCropEnabled(boolean cropEnabled) {
    // The view redraws only when the value actually changes.
    if (cropEnabled == this.cropEnabled) {
      return;
    }
    this.cropEnabled = cropEnabled;
    invalidate();
  }

  public void setCropLeft(float cropLeft) {
    this.cropLeft = cropLeft;
  }

  public void setCropRight(float cropRight) {
    this.cropRight = cropRight;
  }

  public void setCropTop(float cropTop) {
    this.cropTop = cropTop;
  }

  public void setMinCropSize(int minCropSize) {
    this.minCropSize = minCropSize;
  }

  public void setZoomToCrop(boolean zoomToCrop) {
    this.zoomToCrop = zoomToCrop;
  }
}
