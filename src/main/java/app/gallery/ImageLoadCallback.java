/*
 * Receives the result of loading an image into the gallery presenter. On success it opens
 * FaceEffectsMarkerActivity; otherwise it shows a failure toast. The result is an Exception, with
 * null meaning success, and success also requires the presenter's imageModel to hold a file.
 */
package app.gallery;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.appspot.swisscodemonkeys.warp.FaceEffectsMarkerActivity;

import app.core.DialogUtil;
import app.core.ResultCallback;

public final class ImageLoadCallback implements ResultCallback {
  public final com.appspot.swisscodemonkeys.warp.ImageGalleryPresenter presenter;

  public ImageLoadCallback(com.appspot.swisscodemonkeys.warp.ImageGalleryPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void onResult(Object obj) {
    Exception callbackException = (Exception) obj;

    com.appspot.swisscodemonkeys.warp.ImageGalleryPresenter imageGalleryPresenter = presenter;
    if (callbackException != null || presenter.imageModel.file == null) {
      Toast.makeText(presenter.activity, "Could not load image", Toast.LENGTH_LONG).show();
    } else {
      // Throws ClassCastException unless hostProvider is an ActivityHolder.
      ActivityHolder
          activityHolder = (ActivityHolder) imageGalleryPresenter.hostProvider;
      Activity activity = activityHolder.activity;
      activity.startActivity(new Intent(activity, FaceEffectsMarkerActivity.class));
    }

    // Dismissed after the branch so the progress dialog closes on either outcome, unless starting
    // the activity throws first.
    DialogUtil.dismissSafely(imageGalleryPresenter.progressDialog);
  }
}
