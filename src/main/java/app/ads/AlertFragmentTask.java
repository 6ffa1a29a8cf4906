/*
 * Shows an alert on the given activity when run, by building an AppAlerts.AlertFragment whose
 * arguments carry the alert's bytes from c() and the provider name, setting the listener on it,
 * and adding it through a fragment transaction.
 */
package app.ads;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import app.proto.Alert;

public final class AlertFragmentTask implements Runnable {
    public final Activity activity;
    public final Alert alert;
    public final AppAlerts.Provider providerInfo;
    public final AppAlerts.Listener listener;

    public AlertFragmentTask(
            Activity activity,
            Alert alert,
            AppAlerts.Provider providerInfo,
            AppAlerts.Listener listener) {
        this.activity = activity;
        this.alert = alert;
        this.providerInfo = providerInfo;
        this.listener = listener;
    }

    @Override
    public void run() {
        String providerName = providerInfo.name;

        int fragmentCounter = AppAlerts.AlertFragment.counter;
        Bundle bundle = new Bundle();
        bundle.putByteArray("Alert", alert.c());
        bundle.putString("AlertProviderName", providerName);
        AppAlerts.AlertFragment fragment = new AppAlerts.AlertFragment();
        fragment.setArguments(bundle);
        // The listener is a plain field, so unlike the Bundle arguments it is not kept if the
        // framework recreates the fragment.
        fragment.listener = listener;

        FragmentTransaction transaction =
                activity.getFragmentManager().beginTransaction();
        // Added by tag with no container id, so the fragment gets no place in the activity's view
        // tree.
        transaction.add(fragment, "appbrain.internal.AppAlertWebViewManager");
        try {
            // An IllegalStateException the commit still throws is swallowed, so the alert just
            // does not appear.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
            // Ignore
        }
    }
}
