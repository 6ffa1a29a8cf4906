/*
 * Colors three marker points white when their layout is valid and red when it is not. A layout is
 * valid when the top-left point lies left of the top-right point and both top points lie above the
 * bottom point. updateColors reads each point's coords and writes to its paint, so topLeftPoint,
 * topRightPoint and bottomPoint must all be set before it is called. transform must also be set
 * when clampToRange is on.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;

import app.editor.CanvasHelper;
import app.engine.WarpTransform;
import app.markers.MarkerView.Mode;
import app.markers.MarkerView.Point;

public final class ControlPointColors {
  public Point bottomPoint;
  public final Context context;
  public final CanvasHelper canvasHelper;
  public Point topLeftPoint;
  public Point topRightPoint;
  public Mode selectedMode;
  public WarpTransform transform;
  public final boolean clampToRange;
  public final ArrayList colorSlots;

  public ControlPointColors(Context context, CanvasHelper canvasHelper) {
    colorSlots = new ArrayList();
    this.context = context;
    this.canvasHelper = canvasHelper;
    clampToRange = false;
  }

  /**
   * Example: topLeft (10,5), topRight (30,5), bottom (20,40) gives x1 < x2 and both y values under
   * 40, so all three are white. Swapping the two top x values turns both top points red while
   * bottom stays white.
   */
  public final void updateColors() {
    float x1 = topLeftPoint.coords[0];
    float x2 = topRightPoint.coords[0];
    boolean topLeftValid = false;
    boolean topRightValid = false;
    boolean bottomValid = false;

    if (x1 < x2 && topLeftPoint.coords[1] < bottomPoint.coords[1]) topLeftValid = true;
    if (x1 < x2 && topRightPoint.coords[1] < bottomPoint.coords[1]) topRightValid = true;
    // The bottom point's check ignores horizontal order and only compares heights.
    if (topLeftPoint.coords[1] < bottomPoint.coords[1] && 
            topRightPoint.coords[1] < bottomPoint.coords[1]) bottomValid = true;

    // When clamping is on, each point must also lie inside the transform to stay white.
    if (clampToRange) {
      topLeftValid = topLeftValid & transform.contains(topLeftPoint.coords);
      topRightValid = topRightValid & transform.contains(topRightPoint.coords);
      bottomValid = bottomValid & transform.contains(bottomPoint.coords);
    }

    int color;
    
    color = topLeftValid ? Color.WHITE : Color.RED;
    topLeftPoint.paint.setColor(color);
    
    color = bottomValid ? Color.WHITE : Color.RED;
    bottomPoint.paint.setColor(color);
    
    color = topRightValid ? Color.WHITE : Color.RED;
    topRightPoint.paint.setColor(color);
  }

}
