/*
 * Click listener that dismisses the given interstitial controller whenever the view it is set on
 * is clicked.
 */
package app.ads;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

  public final InterstitialController target;

  public DismissClickListener(InterstitialController target) {
    this.target = target;
  }

  @Override
  public final void onClick(View v) {
    target.dismiss();
  }
}
