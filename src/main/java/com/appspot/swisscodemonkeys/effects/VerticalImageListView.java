/*
 * A ListView that sizes its width to its first item rather than to its parent. Construction
 * applies the shared list background and turns off state saving. Item clicks are routed through a
 * VerticalItemClickListener wrapper.
 */
package com.appspot.swisscodemonkeys.effects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.appspot.swisscodemonkeys.theme.Colors;

public class VerticalImageListView extends ListView implements ImageList {

  public VerticalImageListView(Context context) {
    super(context);
    initView();
  }

  public VerticalImageListView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  public VerticalImageListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    setBackgroundColor(getResources().getColor(Colors.listBackground));
    setSaveEnabled(false);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The super call fixes the measured height; only the width is replaced below.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // The width of a vertical list is determined by the width of its contents.
    Adapter adapter = getAdapter();
    // Stays 0 when there is no adapter or it has no items, so an empty list takes no width.
    int measuredWidth = 0;
    if (adapter != null && adapter.getCount() > 0) {
      // A new view is built on each measure pass, with no recycled view and no parent. Items wider
      // than the first one are not taken into account.
      View firstItem = adapter.getView(0, null, null);

      // Measure the first item to find the list's width.
      firstItem.measure(widthMeasureSpec, heightMeasureSpec);
      measuredWidth = firstItem.getMeasuredWidth();
    }
    // Keeps the height that super computed. For example, a first item measuring 120px wide gives a
    // list 120px wide.
    setMeasuredDimension(measuredWidth, getMeasuredHeight());
  }

  public void setOnItemClickListener(final ItemClickListener listener) {
    setOnItemClickListener(new VerticalItemClickListener(this, listener));
  }
}
