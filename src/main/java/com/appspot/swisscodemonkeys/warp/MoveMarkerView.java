/*
 * Shows an image with markers that can be dragged, plus a magnifier circle above the marker being
 * dragged. onTouchDown grabs the nearest hit marker and remembers where on it the touch landed,
 * onDrag moves it through updateTouch, and onTouchUp lets it go. Marker positions are kept in
 * image coordinates and mapped through the inherited matrix for hit tests and drawing. Subclasses
 * draw beneath the markers through drawExtras and extend the touch callbacks.
 */
package com.appspot.swisscodemonkeys.warp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.appspot.swisscodemonkeys.effects.app.TouchImageView;
import com.appspot.swisscodemonkeys.warp.TouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Image view with movable markers.
 * 
 */
public class MoveMarkerView extends TouchImageView implements TouchListener {
  
  /**
   * Last touch point as passed to the listener.
   */
  private float[] downPoint = {0, 0};
  
  /**
   * Last touch point mapped through the view matrix.
   */
  private float[] touchPoint = {0, 0};
  
  /**
   * Offset of the touch point from the grabbed marker's center.
   */
  private float[] grabOffset = {0, 0};
  
  /**
   * Temporary buffer for calculations.
   */
  private float[] scratch = new float[2];
  private float[] center = new float[2];
  private float[] topLeft = new float[2];
  private float[] bottomRight = new float[2];
  
  private BitmapShader shader;
  
  private Paint fillPaint = new Paint();
  private Paint ringPaint = new Paint();
  private Paint shadowPaint;
  
  /**
   * Live list handed out by getMarkers; callers that change it change what is drawn.
   */
  private List markers = new ArrayList();
  
  private Matrix shaderMatrix = new Matrix();
  
  protected Marker activeMarker;
  /**
   * Last marker added or grabbed, the one removeLastMarker takes away.
   */
  private Marker lastMarker;
  
  public MoveMarkerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    ringPaint.setColor(Color.WHITE);
    ringPaint.setStyle(Style.STROKE);
    ringPaint.setStrokeWidth(2);
    ringPaint.setAntiAlias(true);
    shadowPaint = new Paint();
    shadowPaint.setColor(Color.BLACK);
    setTouchListener(this);
  }
  
  /**
   * The active marker is drawn 150 pixels higher, at the center of the magnifier circle onDraw
   * draws there.
   */
  private void drawMarker(Canvas canvas, Marker marker, boolean active) {
    scratch[0] = marker.getPosition()[0];
    scratch[1] = marker.getPosition()[1];
    matrix.mapPoints(scratch);
    if (active) {
      scratch[1] -= 150;
    }
    marker.draw(canvas, scratch, active);
  }
  
  /**
   * Subtracting the grab offset keeps the marker from jumping to the finger. Example: marker at
   * view point (200, 300) grabbed at (210, 305) gives offset (10, 5); a later touch at (250, 305)
   * moves it to view point (240, 300), then mapToImage converts that for setPosition.
   */
  private void updateTouch(float px, float py) {
    downPoint[0] = px;
    downPoint[1] = py;
    touchPoint[0] = px;
    touchPoint[1] = py;
    matrix.mapPoints(touchPoint);
    scratch[0] = touchPoint[0] - grabOffset[0];
    scratch[1] = touchPoint[1] - grabOffset[1];
    mapToImage(scratch);
    if (activeMarker != null) {
      activeMarker.setPosition(scratch[0], scratch[1]);
    }
  }
  
  public final Marker getMarker(int i) {
    return (Marker) markers.get(i);
  }

  @Override
  public void onTouchUp(float px, float py) {
    activeMarker = null;
    invalidate();
  }

  @Override
  public void onDrag(float px, float py, float oldX, float oldY, float sumDx) {
    updateTouch(px, py);
    invalidate();
  }
  
  @Override
  public final void setBitmap(Bitmap bitmap) {
    super.setBitmap(bitmap);
    shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    fillPaint.setShader(shader);
  }
  
  protected void drawExtras(Canvas canvas) {
  }
  
  public final void addMarker(Marker marker) {
    markers.add(marker);
    lastMarker = marker;
  }

  @Override
  public void onTouchDown(float px, float py) {
    updateTouch(px, py);
    float bestDist = Float.MAX_VALUE;
    for (Marker currentMarker : (List<Marker>) markers) {
      float[] markerPoint = {currentMarker.getPosition()[0], currentMarker.getPosition()[1]};
      matrix.mapPoints(markerPoint);      
      if (currentMarker.isHit(touchPoint[0] - markerPoint[0], touchPoint[1] - markerPoint[1])) {
        float dist = distance(markerPoint[0], markerPoint[1], touchPoint[0], touchPoint[1]);
        if (dist < bestDist) {
          activeMarker = currentMarker;
          grabOffset[0] = touchPoint[0] - markerPoint[0];
          grabOffset[1] = touchPoint[1] - markerPoint[1];
          bestDist = dist;
        }
      }
    }
    if (activeMarker != null) {
      lastMarker = activeMarker;
    }
    invalidate();
  }
  
  @Override
  protected final void onAfterDraw() {
    // no-op
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawExtras(canvas);
    for (Marker marker : (List<Marker>) markers) {
      drawMarker(canvas, marker, false);
    }
    // The shader matrix is the view matrix shifted up 150 pixels, so the circle shows, at current
    // zoom, the image around the marker.
    if (activeMarker != null) {
      shaderMatrix.set(matrix);
      shaderMatrix.postTranslate(0, -150);
      shader.setLocalMatrix(shaderMatrix);
      center[0] = activeMarker.getPosition()[0];
      center[1] = activeMarker.getPosition()[1];
      matrix.mapPoints(center);
      canvas.drawCircle(center[0], center[1] - 150, 100, fillPaint);
      topLeft[0] = 0;
      topLeft[1] = 0;
      bottomRight[0] = bitmap.getWidth();
      bottomRight[1] = bitmap.getHeight();
      matrix.mapPoints(topLeft);
      matrix.mapPoints(bottomRight);
      // CLAMP tiling smears edge pixels past the bitmap; clipping out the shifted image area lets
      // the black circle cover only that part outside it.
      canvas.save(Canvas.CLIP_SAVE_FLAG);
      canvas.clipRect(topLeft[0], topLeft[1] - 150,
                      bottomRight[0], bottomRight[1] - 150,
                      Region.Op.DIFFERENCE);
      canvas.drawCircle(center[0], center[1] - 150, 100, shadowPaint);
      canvas.restore();
      // The marker and ring are drawn last so they sit on top of the magnified image.
      drawMarker(canvas, activeMarker, true);
      canvas.drawCircle(center[0], center[1] - 150, 100, ringPaint);
    }
  }
  
  public final void clearMarkers() {
    markers.clear();
  }
  
  public final void removeLastMarker() {
    // lastMarker is not cleared, so a second call finds nothing more to remove.
    if (lastMarker != null) {
      markers.remove(lastMarker);
    }
  }

  public final List getMarkers() {
    return markers;
  }
}
