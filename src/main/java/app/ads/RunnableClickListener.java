package app.ads;

import android.view.View;

import app.ads2.StoreLinkOpener;

/**
 * Click listener that runs the given StoreLinkOpener as a Runnable on every click, whichever view
 * was clicked.
 */
public final class RunnableClickListener implements View.OnClickListener {

  public final java.lang.Runnable action;

  public RunnableClickListener(StoreLinkOpener action) {
    this.action = action;
  }

  @Override public final void onClick(View v) {
    this.action.run();
  }
}
