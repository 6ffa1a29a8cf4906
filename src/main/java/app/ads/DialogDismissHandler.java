/*
 * Dismiss listener for an offer alert; it only discards the alert with false and opens nothing.
 */
package app.ads;

import android.content.DialogInterface;

import app.proto.OfferProto;

public final class DialogDismissHandler implements DialogInterface.OnClickListener {
  public final OfferProto alert;

  public DialogDismissHandler(OfferProto offerParams) {
    alert = offerParams;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    AppAlertManager.discardAlert(alert, false);
  }
}
