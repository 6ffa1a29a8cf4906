/*
 * Starts a view intent for the update's URL when its dialog button is clicked, using the checker's
 * context.
 */
package app.crash;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the update's page when the user accepts the update prompt.
 */
public final class UpdateClickListener implements DialogInterface.OnClickListener {
    public final UpdateChecker updater;
    public final String url;

    public UpdateClickListener(UpdateChecker updater, String url) {
        this.updater = updater;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The context may not be an activity, and Android requires a new task to start an activity
        // from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        updater.context.startActivity(intent);
    }
}
