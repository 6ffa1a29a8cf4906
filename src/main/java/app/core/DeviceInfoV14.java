/*
 * Creates dialog builders whose device-default theme contrasts with the context's text colour,
 * returning the builder together with its themed context.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

@TargetApi(14)
public class DeviceInfoV14 extends DeviceInfoV13 {
  private static boolean hasDarkText(final Context context) {
    final TypedValue typedValue = new TypedValue();
    final Resources.Theme theme = context.getTheme();
    if (!theme.resolveAttribute(android.R.attr.textColor, typedValue, true)) {
      return false; // Unknown text colour, use the dark dialog theme
    }
    final float[] hsv = new float[3];
    Color.colorToHSV(typedValue.data, hsv);
    // HSV value below 0.5 counts as dark: black text gives 0 and picks the light dialog theme,
    // while white gives 1 and picks the dark one.
    return hsv[2] < 0.5f;
  }

  @Override
  public DialogHolder createDialogHolder(final Context context) {
    final DialogHolder holder = new DialogHolder();
    holder.builder = new AlertDialog.Builder(context, hasDarkText(context) ? AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
        : AlertDialog.THEME_DEVICE_DEFAULT_DARK);
    // Keeps the builder's themed context rather than the caller's, so users of the holder get the
    // dialog theme's resources.
    holder.context = holder.builder.getContext();
    return holder;
  }
}
