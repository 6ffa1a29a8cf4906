/*
 * Helpers that decode a bitmap resource into a drawable and build the list of share display items.
 */
package app.face;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import display.DisplayItem;
import display.ShareDisplayItem;

import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

public final class WarpResources {

  public static final int DEFAULT_EFFECT = 0;

  public static BitmapDrawable loadBitmapDrawable(Resources resources, int resId) {
    Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
    return new BitmapDrawable(resources, bitmap);
  }

  /**
   * Returns one item for DEFAULT_EFFECT, followed by a default-constructed item when includeAR is
   * true.
   */
  public static ArrayList<DisplayItem> createDefaultEffects(boolean includeAR) {
    ArrayList<DisplayItem> effects = new ArrayList<DisplayItem>();
    effects.add(new ShareDisplayItem(DEFAULT_EFFECT));
    if (includeAR) {
        effects.add(new ShareDisplayItem());
    }
    return effects;
  }

}
