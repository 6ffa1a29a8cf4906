package app.ads;

import android.content.DialogInterface;

import app.proto.OfferProto;

/**
 * Negative button: discards the offer alert with false and opens nothing.
 */
public final class DialogDismissHandler implements DialogInterface.OnClickListener {
  public final OfferProto settings;

  public DialogDismissHandler(OfferProto offerParams) {
    settings = offerParams;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    AppAlertManager.discardAlert(settings, false);
  }
}
