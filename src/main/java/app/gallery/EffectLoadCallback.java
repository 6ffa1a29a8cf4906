/*
 * Receives the result of loading a gallery entry. It dismisses the presenter's progress dialog,
 * then either shows a failure toast or opens the next screen. The result is an Exception, with
 * null meaning success, and success also requires the presenter's imageModel to hold a file.
 * Entries with a thumbnail id open FaceEffectsActivity; all others open AnimationActivity with its
 * edit buttons shown.
 */
package app.gallery;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.appspot.swisscodemonkeys.warp.AnimationActivity;
import com.appspot.swisscodemonkeys.warp.FaceEffectsActivity;

import app.core.DialogUtil;
import app.core.ResultCallback;

public final class EffectLoadCallback implements ResultCallback {
  public final com.appspot.swisscodemonkeys.warp.ImageGalleryPresenter presenter;
  public final GalleryEntry entry;

  public EffectLoadCallback(
      com.appspot.swisscodemonkeys.warp.ImageGalleryPresenter presenter, GalleryEntry entry) {
    this.presenter = presenter;
    this.entry = entry;
  }

  @Override
  public final void onResult(Object obj) {
    Exception callbackException = (Exception) obj;

    com.appspot.swisscodemonkeys.warp.ImageGalleryPresenter imageGalleryPresenter = presenter;

    // Dismissed before branching so the dialog closes on both success and failure.
    DialogUtil.dismissSafely(imageGalleryPresenter.progressDialog);
    if (callbackException != null || presenter.imageModel.file == null) {
      Toast.makeText(presenter.activity, "Could not load entry", Toast.LENGTH_LONG)
            .show();
    } else {
      // Throws ClassCastException unless the presenter's hostProvider is an ActivityHolder.
      Activity activity = ((ActivityHolder) imageGalleryPresenter.hostProvider).activity;
      Intent intent;
      if (callbackException != null) {
        Toast.makeText(activity, "Could not load entry", Toast.LENGTH_LONG)
            .show();
      } else {
        if (entry.getThumbnailId() != null) {
          intent = new Intent(activity, FaceEffectsActivity.class);
        } else {
          intent = new Intent(activity, AnimationActivity.class);
          intent.putExtra("hideEditButtons", false);
        }
        activity.startActivity(intent);
      }
    }    
  }
}
