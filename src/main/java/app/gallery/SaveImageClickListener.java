/*
 * Handles the save-image choice in the save dialog. It closes the dialog, then requests storage
 * permission with a callback that shares the image through ShareHelper.
 */
package app.gallery;

import android.app.Dialog;
import android.view.View;

import app.core.DialogUtil;
import app.face.ShareHelper;

public final class SaveImageClickListener implements View.OnClickListener {
  public final com.appspot.swisscodemonkeys.warp.VideoShareController app;

  public final Dialog dialog;

  public SaveImageClickListener(com.appspot.swisscodemonkeys.warp.VideoShareController app, Dialog dialog) {
    this.app = app;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View param) {
    DialogUtil.dismissSafely(dialog);
    com.appspot.swisscodemonkeys.warp.VideoShareController app = this.app;
    ShareHelper.ShareCallback shareCallback = new ShareHelper.ShareCallback(app.activity, app);
    // The adapter pairs the controller with the share callback so the permission result is routed
    // to it.
    SaveCallbackAdapter callbackAdapter = new SaveCallbackAdapter(app, shareCallback);
    app.permissions.requestStoragePermissions(callbackAdapter);
  }
}
