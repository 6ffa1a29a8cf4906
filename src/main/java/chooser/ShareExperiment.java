package chooser;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the share screen for an intent made for ShareActivity.
 */
public final class ShareExperiment {
    /**
     * Starts the intent unchanged; nothing is added or checked here.
     */
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
