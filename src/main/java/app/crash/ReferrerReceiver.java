package app.crash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.core.AppContext;

/**
 * Keeps the "referrer" extra of the store's INSTALL_REFERRER broadcast.
 */
public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // A broadcast without the extra leaves any stored referrer untouched. A later referrer
        // overwrites an earlier one.
        if (referrer != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("referrer", referrer).apply();
        }
    }

    /**
     * The stored referrer, or null when none was received.
     */
    public static String retrieve() {
        // Uses the app context, so callers need no Context of their own.
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getString("referrer", null);
    }
}
