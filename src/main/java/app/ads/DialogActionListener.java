package app.ads;

import android.content.DialogInterface;

import app.face.ShareHelper;
import app.gallery.SaveCallbackAdapter;
import app.gallery.SaveController;

/**
 * Dialog button for an action of the save controller. Action 1 saves the image as a gallery entry
 * and closes the screen once it is saved.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final SaveController controller;
    public final int action;

    public DialogActionListener(SaveController controller, int action) {
        this.controller = controller;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Other actions do nothing on this button.
        if (action == 1) {
            ShareHelper.CloseOnSaveCallback callback =
                    new ShareHelper.CloseOnSaveCallback(controller.activity, controller);
            // The save goes through the storage permission request; the callback closes the screen
            // once the image is saved.
            controller.permissions.requestStoragePermissions(new SaveCallbackAdapter(controller, callback));
        }
    }
}
