/*
 * Wraps an Activity so presenters and callbacks can reach the host screen.
 */
package app.gallery;

import android.app.Activity;

public final class ActivityHolder implements ActivityHolderBase {
  public final Activity activity;

  public ActivityHolder(Activity paramActivity) {
    activity = paramActivity;
  }
}
