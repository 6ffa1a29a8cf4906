/*
 * Two list widgets share one look and one click interface, and the class here is the horizontal
 * one. Each constructor applies the shared list background and turns off saved-state restoring.
 * Generic ImageList click listeners are adapted to the horizontal list's own listener type.
 */
package com.appspot.swisscodemonkeys.effects;

import android.content.Context;
import android.util.AttributeSet;

import cmn.HorizontalListView;

import com.appspot.swisscodemonkeys.theme.Colors;

public class HorizontalImageListView extends HorizontalListView implements
    ImageList {

  public HorizontalImageListView(Context context) {
    super(context);
    initView();
  }

  public HorizontalImageListView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  public HorizontalImageListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  /**
   * Called by every constructor after super, so each inflation path gets the same background and
   * saving is off. With saving off, the framework does not restore this view's state after
   * recreation.
   */
  private void initView() {
    setBackgroundColor(getResources().getColor(Colors.listBackground));
    setSaveEnabled(false);
  }

  /**
   * Wraps the generic ImageList listener in a HorizontalItemClickListener that also holds this
   * list. The inherited overload then receives the widget-specific listener.
   */
  public void setOnItemClickListener(final ItemClickListener listener) {
    setOnItemClickListener(new HorizontalItemClickListener(this, listener));
  }
}
