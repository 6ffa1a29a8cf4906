/*
 * Runnable holding an activity and a bundle; when run with a null bundle it clears the combiner
 * timestamp through UserCombinerState.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

import java.util.Objects;

public final class ActivityStateTask implements Runnable {
  public final UserCombinerState owner;
  public final Activity activity;
  public final Bundle bundle;

  public ActivityStateTask(UserCombinerState owner, Activity activity, Bundle bundle) {
    this.owner = owner;
    this.activity = activity;
    this.bundle = bundle;
  }

  @Override
  public final void run() {
    Objects.toString(activity);
    Objects.toString(bundle);
    // Only a null bundle clears the timestamp; a non-null bundle leaves it as it is.
    if (bundle == null) {
      UserCombinerState.clearCombinerTimestamp();
    }
  }
}
