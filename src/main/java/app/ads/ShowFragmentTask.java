package app.ads;

import android.app.Activity;
import android.os.Bundle;

import app.core.ActivityHelper;
import com.appbrain.AppBrainActivity;

/**
 * Task to show a fragment safely.
 */
public final class ShowFragmentTask implements Runnable {
  public final Activity activity;
  public final Bundle args;

  public ShowFragmentTask(Activity activity, Bundle args) {
    this.activity = activity;
    this.args = args;
  }

  @Override
  public final void run() {
    Activity activity = this.activity;
    boolean dead = ActivityHelper.isDead(activity);
    Bundle args = this.args;
    // A dead activity skips the dialog and goes straight to the activity fallback.
    if (!dead) {
      // Use AppBrain's dialog fragment.
      AdDialogFragment dialogFragment = new AdDialogFragment();
      dialogFragment.setArguments(args);
      try {
        dialogFragment.show(activity.getFragmentManager(), "AppBrainFragment");
        // Returning here keeps the dialog and the activity from both opening.
        return;
      } catch (IllegalStateException e) {
        // Fall back to the activity below.
      }
    }

    // Fall through if the dialog fragment can't be shown. This opens the activity instead.
    AppBrainActivity.start(activity, args);
  }
}
