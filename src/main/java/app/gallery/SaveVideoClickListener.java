/*
 * Handles the save-video choice in the save dialog. It closes the dialog, then requests storage
 * permission. When the session is ready, the permission result goes to a ShareHelper save callback
 * through SaveCallbackAdapter. Otherwise, granting permission calls exportVideo and denying it
 * shows an error toast.
 */
package app.gallery;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.appspot.swisscodemonkeys.warp.R;

import app.core.DialogUtil;
import app.core.PermissionRequester;
import app.face.ShareHelper;

public final class SaveVideoClickListener implements View.OnClickListener {
  public final com.appspot.swisscodemonkeys.warp.VideoShareController app;
  public final Dialog dialog;

  public SaveVideoClickListener(com.appspot.swisscodemonkeys.warp.VideoShareController app, Dialog dialog) {
    this.app = app;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    DialogUtil.dismissSafely(dialog);
    com.appspot.swisscodemonkeys.warp.VideoShareController
      videoShareController = app;
    // The ready flag is set by the effect loader once an effect's steps and displacement are in
    // the session.
    if (videoShareController.settings.ready) {
      ShareHelper.SaveCallback saveCallback =
          new ShareHelper.SaveCallback(videoShareController.activity, videoShareController);
      SaveCallbackAdapter saveCallbackAdapter =
          new SaveCallbackAdapter(videoShareController, saveCallback);
      videoShareController.permissions.requestStoragePermissions(saveCallbackAdapter);
    } else {
      // The anonymous callback reads the field app, which refers to the same controller as the
      // local variable.
      videoShareController.permissions.requestStoragePermissions(
          new PermissionRequester.PermissionCallback() {
        @Override
        public final void onDenied() {
          Toast.makeText(app.activity, R.string.save_error_permission, Toast.LENGTH_SHORT).show();
        }

        @Override
        public final void onGranted() {
          app.exportVideo();
        }
      });
    }
  }
}
