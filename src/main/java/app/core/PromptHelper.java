package app.core;

import android.app.Activity;

/**
 * Per-activity helper for the prompts the activity shows.
 */
public final class PromptHelper {
    /**
     * The helper keeps this activity reachable for as long as the helper itself is reachable.
     */
    public final Activity activity;

    public PromptHelper(Activity activity) {
        this.activity = activity;
    }
}
