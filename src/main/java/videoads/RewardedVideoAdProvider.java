package videoads;

import android.app.Activity;

import androidx.activity.o_2;

/** Rewarded video ads shown on the activity, with the ad server's settings. */
public final class RewardedVideoAdProvider implements VideoAdProvider {
    public final Activity activity;
    public final o_2 settings;

    public RewardedVideoAdProvider(Activity activity, o_2 settings) {
        this.activity = activity;
        this.settings = settings;
    }
}
