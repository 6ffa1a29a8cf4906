/*
 * On any dialog button press, discards the alert it was built with through the alert manager,
 * passing false to discardAlert.
 */
package app.ads;

import android.content.DialogInterface;
import model.OfferProto;

/**
 * Handles a click on the alert dialog.
 */
public final class AlertClickListener implements DialogInterface.OnClickListener {
  public final OfferProto alert;

  public AlertClickListener(OfferProto alert) {
    this.alert = alert;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int button) {
    AppAlertManager.discardAlert(alert, false);
  }
}
