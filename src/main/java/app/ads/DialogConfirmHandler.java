/*
 * Click listener for the confirm button of an offer alert. It discards the alert as confirmed,
 * maps the offer's adType onto the type code OfferRouter takes, and opens the offer's package with
 * it.
 */
package app.ads;

import android.app.Activity;
import android.content.DialogInterface;

import app.proto.OfferProto;

public final class DialogConfirmHandler implements DialogInterface.OnClickListener {
  public final Activity activity;
  public final OfferProto alert;

  public DialogConfirmHandler(Activity context, OfferProto offerParams) {
    alert = offerParams;
    activity = context;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Confirm
    AppAlertManager.discardAlert(alert, true);
    String packageName = alert.packageName;
    int adTypeId = alert.adType;

    // Maps 0 to 1, 1 to 2, 3 to 3, 4 to 4, and any other value to 0; for example, adType 1 opens
    // with type 2.
    int adType;
    if (adTypeId != 0) {
      if (adTypeId != 1) {
        if (adTypeId != 3) {
          if (adTypeId == 4) {
            adType = 4;
          } else {
            adType = 0;
          }
        } else {
          adType = 3;
        }
      } else {
        adType = 2;
      }
    } else {
      adType = 1;
    }
    // Unmapped values fall back to 1
    int resolvedType = adType != 0 ? adType : 1;
    // At this point resolvedType is one of 1 to 4; an adType of 2 or 7 reaches here as 1.
    OfferRouter.open(activity, packageName, resolvedType);
  }
}
