/*
 * Inflates the modify_effect_view layout into this LinearLayout and exposes its image and loading
 * views. It also keeps its color picker listener in the shared ColorPicker.listeners collection,
 * but only while the view is attached to a window.
 */
package com.appspot.swisscodemonkeys.effects.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.crash.CompatImageView;

import colorpicker.ColorPicker;

import com.appspot.swisscodemonkeys.warp.R;

import listeners.ColorPickerListener;

public class ModifyEffectView extends LinearLayout {
  /**
   * Created once per view, so the same instance can be added on attach and removed again on
   * detach.
   */
  public final ColorPickerListener colorPickerListener = new ColorPickerListener(this);
  public final CompatImageView imageView;
  public final View loadingView;

  public static final int DEFAULT_VALUE = 0;

  public ModifyEffectView(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With this view as the root, the inflated children become children of this view, so the
    // findViewById calls below find them here.
    inflater.inflate(R.layout.modify_effect_view, this);

    imageView = findViewById(R.id.image);
    loadingView = findViewById(R.id.loading);

    LinearLayout controls = findViewById(R.id.controls);
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    ColorPicker.listeners.add(this.colorPickerListener);
  }

  @Override
  public final void onDetachedFromWindow() {
    // Removed before the superclass call, so the shared listeners collection does not keep this
    // view's listener once it leaves the window.
    ColorPicker.listeners.remove(this.colorPickerListener);
    super.onDetachedFromWindow();
  }

  public CompatImageView getImageView() {
    return imageView;
  }

  public View getLoadingView() {
    return loadingView;
  }

  public String getLayerName() { return null; }
}
