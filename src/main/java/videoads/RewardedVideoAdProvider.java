package videoads;

import android.app.Activity;

import androidx.activity.ServerSettings;

/** Rewarded video ads shown on the activity, with the ad server's settings. */
public final class RewardedVideoAdProvider implements VideoAdProvider {
    public final Activity activity;
    public final ServerSettings settings;

    /**
     * Only stores both references; it does no work of its own.
     */
    public RewardedVideoAdProvider(Activity activity, ServerSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }
}
