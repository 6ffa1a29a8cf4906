/*
 * Adds an adjustable crop rectangle on top of the marker view. The bounds left, top, right and
 * bottom live in bitmap coordinates and are mapped through the inherited view matrix for drawing
 * and hit tests. A touch within 20 view pixels of an edge picks that edge in onTouchDown, onDrag
 * moves the picked edges, and onTouchUp drops them. Nothing is drawn or grabbed until enable() is
 * called, and markFitPending switches fitCropToView from the base fitting to one that zooms onto
 * the crop rectangle.
 */
package com.appspot.swisscodemonkeys.warp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Region;
import android.util.AttributeSet;

public class CroppableMoveMarkerView extends MoveMarkerView {
  private float top = 0;
  private float bottom = 100;
  private float left = 0;
  private float right = 100;
  /**
   * Scratch buffer for up to four x,y pairs sent through matrix.mapPoints in one call.
   */
  private float[] cornerPoints = new float[8];
  private float[] dragOffset = new float[2];
  /**
   * Picked edges: -1 means none, 1 the left or top edge, 2 the right or bottom edge.
   */
  private int xHandle = -1;
  private int yHandle = -1;
  private boolean enabled = false;
  private Paint borderPaint = new Paint();
  private Paint shadePaint;
  private Paint dashPaint;
  private Paint handlePaint;
  private boolean fitPending = false;
  /**
   * Smallest gap kept between opposite edges while dragging; setLargeMinSize raises it from 10 to
   * 50.
   */
  private int minSize = 10;

  public CroppableMoveMarkerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    borderPaint.setColor(Color.WHITE);
    borderPaint.setStyle(Style.STROKE);
    // Scaling by display density keeps the line about two density-independent pixels thick on
    // every screen.
    borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    
    dashPaint = new Paint();
    dashPaint.setColor(Color.BLACK);
    dashPaint.setStyle(Style.STROKE);
    // Drawn over the solid white border, the black dashes leave white gaps, so the outline shows
    // on light and dark images.
    dashPaint.setPathEffect(new DashPathEffect(new float[] {10, 10}, 10));
    dashPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    
    shadePaint = new Paint();
    shadePaint.setColor(0x88000000);
    handlePaint = new Paint();
    handlePaint.setColor(0x88FFFFFF);
  }
  
  private void drawHandle(Canvas canvas, float x, float y) {
    canvas.drawRect(x - 5, y - 5, x + 5, y + 5, handlePaint);
  }
  
  private float getCropWidth() {
    return right - left;
  }
  
  private float getCropHeight() {
    return bottom - top;
  }
  
  public final void setCropTop(float top) {
    this.top = top;
  }

  @Override
  public final void onTouchUp(float px, float py) {
    super.onTouchUp(px, py);
    xHandle = -1;
    yHandle = -1;
  }

  @Override
  public final void onDrag(float px, float py, float oldX, float oldY, float sumDx) {
    super.onDrag(px, py, oldX, oldY, sumDx);
    
    // The edge is set straight from the touch point, so touch points are taken as bitmap
    // coordinates like the bounds; the clamp keeps edges from crossing, e.g. with right = 100 and
    // minSize = 10, dragging the left edge to 95 leaves left at 90.
    if (xHandle != -1 || yHandle != -1) {
      if (xHandle == 1) {
        // left handle
        left = Math.min(px, right - minSize);
      }
      if (xHandle == 2) {
        // right handle
        right = Math.max(px, left + minSize);
      }
      if (yHandle == 1) {
        // top handle
        top = Math.min(py, bottom - minSize);
      }
      if (yHandle == 2) {
        // bottom handle
        bottom = Math.max(py, top + minSize);
      }
    }
  }
  
  @Override
  protected final void drawExtras(Canvas canvas) {
    if (enabled) {
      // Slots 0 to 3 hold the crop corners and slots 4 to 7 the bitmap corners, so one mapPoints
      // call converts both to view coordinates.
      cornerPoints[0] = left;
      cornerPoints[1] = top;
      cornerPoints[2] = right;
      cornerPoints[3] = bottom;
      cornerPoints[4] = 0;
      cornerPoints[5] = 0;
      cornerPoints[6] = getBitmapWidth();
      cornerPoints[7] = getBitmapHeight();
      matrix.mapPoints(cornerPoints);
      float rectLeft = cornerPoints[0];
      float rectTop = cornerPoints[1];
      float rectRight = cornerPoints[2];
      float rectBottom = cornerPoints[3];

      // The shaded area is the part of the bitmap that lies inside the padded view.
      float shadeLeft = Math.max(paddingLeft, cornerPoints[4]);
      float shadeRight = Math.min(getWidth() - paddingRight, cornerPoints[6]);
      float shadeTop = Math.max(paddingTop, cornerPoints[5]);
      float shadeBottom = Math.min(getHeight() - paddingBottom, cornerPoints[7]);
      
      // The clips below must not reach the handles, so they are undone by restore before the
      // handles are drawn.
      canvas.save(Canvas.CLIP_SAVE_FLAG);
      canvas.clipRect(shadeLeft, shadeTop, shadeRight, shadeBottom);
      
      canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, borderPaint);
      canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, dashPaint);
      
      // Clipping out the crop rectangle lets one drawRect darken only the area outside the crop.
      canvas.clipRect(rectLeft, rectTop, rectRight, rectBottom, Region.Op.DIFFERENCE);
      canvas.drawRect(shadeLeft, shadeTop, shadeRight, shadeBottom, shadePaint);
      canvas.restore();
      // Eight 10 by 10 pixel handles mark the four corners and the four edge midpoints.
      drawHandle(canvas, rectLeft, rectTop);
      drawHandle(canvas, rectLeft, rectBottom);
      drawHandle(canvas, rectRight, rectTop);
      drawHandle(canvas, rectRight, rectBottom);
      drawHandle(canvas, (rectLeft + rectRight) / 2, rectTop);
      drawHandle(canvas, (rectLeft + rectRight) / 2, rectBottom);
      drawHandle(canvas, rectLeft, (rectTop + rectBottom) / 2);
      drawHandle(canvas, rectRight, (rectTop + rectBottom) / 2);
    }
  }
  
  public final boolean isCropEnabled() {
    return enabled;
  }
  
  public final void enable() {
    if (!enabled) {
      enabled = true;
      invalidate();
    }
  }
  
  public final void setCropBottom(float bottom) {
    this.bottom = bottom;
  }

  @Override
  public final void onTouchDown(float px, float py) {
    super.onTouchDown(px, py);
    // A marker grabbed by the base class takes the touch, so no crop edge is picked with it.
    if (!enabled || activeMarker != null) {
      return;
    }
    cornerPoints[0] = px;
    cornerPoints[1] = py;
    cornerPoints[2] = left;
    cornerPoints[3] = top;
    cornerPoints[4] = right;
    cornerPoints[5] = bottom;
    matrix.mapPoints(cornerPoints);
    xHandle = -1;
    yHandle = -1;
    float x = cornerPoints[0];
    float y = cornerPoints[1];
    float xMin = cornerPoints[2];
    float xMax = cornerPoints[4];
    float yMin = cornerPoints[3];
    float yMax = cornerPoints[5];
    // The axes are tested separately, so a touch near a corner picks both edges; when both edges
    // of an axis are in reach, the left or top one wins. Example: left edge mapped to x = 100 and
    // a touch at x = 110 gives xHandle 1 and dragOffset 10.
    if (Math.abs(x - xMin) < 20) {
      dragOffset[0] = x - xMin;
      xHandle = 1;
    } else if (Math.abs(x - xMax) < 20) {
      dragOffset[0] = x - xMax;
      xHandle = 2;
    } 
    
    if (Math.abs(y - yMin) < 20) {
      dragOffset[1] = y - yMin;
      yHandle = 1;
    } else if (Math.abs(y - yMax) < 20) {
      dragOffset[1] = y - yMax;
      yHandle = 2;
    }
  }

  public final float getCropLeft() {
    return left;
  }

  public final void setCropLeft(float left) {
    this.left = left;
  }

  public final float getCropRight() {
    return right;
  }

  public final void setCropRight(float right) {
    this.right = right;
  }

  public final float getCropTop() {
    return top;
  }

  public final float getCropBottom() {
    return bottom;
  }
  
  public final void markFitPending() {
    fitPending = true;
  }
  
  @Override
  protected final synchronized void fitCropToView() {
    if (fitPending) {
      matrix.reset();
      if (bitmap != null) {
        final float margin = 20;
        float canvasWidth = getWidth() - paddingRight - paddingLeft - 2 * margin;
        float canvasHeight = getHeight() - paddingTop - paddingBottom - 2 * margin;
        float scale = Math.min(canvasWidth / getCropWidth(), canvasHeight / getCropHeight());
        matrix.setScale(scale, scale);
        float[] trans = new float[2];
        float mLeft = paddingLeft + margin;
        float mRight = paddingRight + margin;
        float mTop = paddingTop + margin;
        float mBottom = paddingBottom + margin;
        // The translation places the crop's top-left corner at the top-left margin before the
        // centering offsets are added.
        trans[0] = mLeft - scale * left;
        trans[1] = mTop - scale * top;
                
        // Center horizontally
        float emptySpace = getWidth() - mLeft - mRight - scale * getCropWidth();
        if (emptySpace > 0) {
          trans[0] += emptySpace / 2;
        }

        // Center vertically
        emptySpace = getHeight() - mTop - mBottom - scale * getCropHeight();
        if (emptySpace > 0) {
          trans[1] += emptySpace / 2;
        }
        matrix.postTranslate(trans[0], trans[1]);
        this.fitted = true;
        invalidate();
      }
    } else {
      super.fitCropToView();
    }
  }

  public final void setLargeMinSize() {
    this.minSize = 50;
  }
}
