/*
 * Click handler that moves from the animation screen to the face effects screen. It starts
 * FaceEffectsActivity from the activity held by the presenter, then finishes that activity so it
 * leaves the back stack.
 */
package app.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.appspot.swisscodemonkeys.warp.AnimationActivity;
import com.appspot.swisscodemonkeys.warp.FaceEffectsActivity;

public final class FaceEffectsClickListener implements View.OnClickListener {
  public final AnimationActivity activity;

  public FaceEffectsClickListener(AnimationActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    ActivityHolder activityHolder =
        activity.presenter.activityHolder;
    // This local shadows the field; both the start and the finish use the presenter's held
    // activity.
    Activity activity = activityHolder.activity;
    activity.startActivity(new Intent(activity, FaceEffectsActivity.class));
    activity.finish();
  }
}
