package app.ads;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {

  public final InterstitialController target;

  public ActionClickListener2(InterstitialController target) {
    this.target = target;
  }

  @Override
  public final void onClick(View v) {
    // Any click on the view dismisses the interstitial.
    target.dismiss();
  }
}
