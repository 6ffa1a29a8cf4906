/*
 * Handles clicks on effect-screen buttons, branching on an action id fixed at construction. Action
 * 0 treats the host as an AnimationActivity. If external storage is mounted, it opens a dialog
 * offering to save an image or a video, wires each choice to a listener holding the same
 * controller and dialog, and logs a save event. Otherwise it shows a toast. Any other id treats
 * the host as a FaceEffectsActivity and opens AnimationActivity with its edit buttons hidden.
 */
package app.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.appspot.swisscodemonkeys.warp.AnimationActivity;
import com.appspot.swisscodemonkeys.warp.FaceEffectsActivity;
import com.appspot.swisscodemonkeys.warp.R;

import app.analytics.Analytics;

public final class EffectButtonClickListener implements View.OnClickListener {
  public final int actionId;
  public final BasePresenterActivity host;

  public EffectButtonClickListener(BasePresenterActivity host, int actionId) {
    this.actionId = actionId;
    this.host = host;
  }

  @Override
  public final void onClick(View view) {
    switch (actionId) {
      case 0:
        // This cast throws ClassCastException if the host is not an AnimationActivity, so action
        // id 0 must only be paired with that activity.
        com.appspot.swisscodemonkeys.warp.VideoShareController videoShareController =
            ((AnimationActivity) host).presenter;
        // Only the exact MEDIA_MOUNTED state counts as ready; read-only or absent storage falls
        // through to the toast.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
          final Activity context = videoShareController.activity;
          Dialog dialog = new Dialog(context, R.style.ThemePlainDialog);
          dialog.setContentView(R.layout.save_image_or_video_dialog);
          dialog.findViewById(R.id.image_button).setOnClickListener(
              new SaveImageClickListener(videoShareController, dialog));
          dialog.findViewById(R.id.video_button).setOnClickListener(
              new SaveVideoClickListener(videoShareController, dialog));
          dialog.show();
          String effectName = videoShareController.settings.name;
          // A null effect name is logged as an empty string.
          Analytics.track(1L, "save", "effect", effectName == null ? "" : effectName);
        } else {
          Toast.makeText(videoShareController.activity, "Your SD card is not ready.",
              Toast.LENGTH_SHORT).show();
        }
        break;
      default:
        // Every id other than 0 reaches this branch, and the cast throws unless the host is a
        // FaceEffectsActivity.
        ActivityHolder activityHolder = ((FaceEffectsActivity) host).presenter.activityHolder;
        Activity activity = activityHolder.activity;
        Intent intent = new Intent(activity, AnimationActivity.class);
        intent.putExtra("hideEditButtons", true);
        activity.startActivity(intent);
        break;
    }
  }
}
