/*
 * Shows an alert as a dialog fragment on the given activity, unless the activity is dead or a
 * fragment for the same alert id is already attached. The alert is serialized into the fragment's
 * arguments under the key "Alert", and a commit that throws IllegalStateException is dropped.
 */
package app.ads;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import app.core.ActivityHelper;
import app.core.Logger;
import model.OfferProto;

/**
 * Used to show a global alert.
 */
public final class AlertDialogShower implements Runnable {
  public final Activity activity;
  public final OfferProto alert;

  public AlertDialogShower(Activity activity, OfferProto alert) {
    this.activity = activity;
    this.alert = alert;
  }

  @Override
  public final void run() {
    Activity activity = this.activity;
    if (!ActivityHelper.isDead(activity)) {
      FragmentManager fm = activity.getFragmentManager();
      try {
        // Flushes pending transactions first so a fragment added by an earlier run is visible to
        // findFragmentByTag; if flushing throws, a warning is logged and nothing is shown.
        fm.executePendingTransactions();
      } catch (RuntimeException e) {
        Logger.logWarning("appalertdialog executept", e);
        return;
      }
      OfferProto alert = this.alert;
      String tag = "appbrain.internal.AppAlertDialogManager" + alert.id;
      Fragment existing = fm.findFragmentByTag(tag);
      if (existing == null) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("Alert", alert.toByteArray());
        Fragment fragment = new AppAlertDialogFragment();
        fragment.setArguments(bundle);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(fragment, tag);
        try {
          ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
          // Ignore.
        }
      }
    }
  }
}
