/*
 * Base activity that builds its presenter in init and routes back presses and permission results
 * to it. onCreate calls init, and if creating the presenter fails with NoImageException the
 * activity finishes. A back press with unsaved edits asks whether to save. Permission results
 * complete the pending one-shot callback held by the presenter's PermissionRequester.
 */
package app.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.appspot.swisscodemonkeys.warp.R;

import app.ads.AppBrainInitializer;
import app.ads.DialogActionListener;

import app.analytics.Analytics;

import app.core.BaseAppCompatActivity;
import app.core.PermissionRequester;

import app.state.EffectState;

public abstract class BasePresenterActivity extends BaseAppCompatActivity implements WarpCallback {
    public SaveController presenter;

    /**
     * Called from init after the initializer and analytics calls; an implementation may throw
     * NoImageException, which onCreate turns into finish.
     */
    public abstract SaveController createPresenter();

    public void init(Bundle bundle) {
        AppBrainInitializer.initialize(this);
        Analytics.attach(this);
        this.presenter = createPresenter();
    }

    @Override // android.app.Activity
    public final void onBackPressed() {
        SaveController saveController = this.presenter;
        // The cache's modified flag decides between finishing at once and asking to save; onDone
        // in EditorPresenter clears it.
        boolean modified = saveController.cache.modified;
        Activity activity = saveController.activity;
        if (!modified) {
            activity.finish();
            return;
        }
        // Yes hands the presenter to DialogActionListener with argument 1, Cancel closes the
        // dialog through CloseDialogListener, and No goes to FinishActivityListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(R.string.yes, new DialogActionListener(saveController, 1));
        builder.setNeutralButton(R.string.cancel, new CloseDialogListener());
        builder.setNegativeButton(R.string.no, new FinishActivityListener(saveController));
        builder.setMessage(R.string.save_image_question);
        builder.show();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // init may throw the checked exception without declaring it; this keeps the catch legal
            if (false) {
                throw (EffectState.NoImageException) null;
            }
            init(bundle);
        } catch (EffectState.NoImageException e) {
            // The presenter may be left unset here; the activity finishes instead of showing an
            // editor with no image.
            finish();
        }
    }

    @Override // android.app.Activity
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SaveController saveController = this.presenter;
        PermissionRequester permissionRequester = saveController.permissions;
        if (requestCode == PermissionRequester.REQUEST_CODE) {
            PermissionRequester.PermissionCallback permissionCallback = permissionRequester.callback;
            if (permissionCallback != null) {
                // The callback is cleared before it is invoked, so each request is answered once,
                // and a new callback set from onGranted or onDenied is not wiped afterwards.
                permissionRequester.callback = null;
                // Both permissions must be granted. Any other count or a
                // denial calls onDenied. The shared listener runs before onGranted.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Runnable runnable = PermissionRequester.permissionListener;
                    if (runnable != null) {
                        runnable.run();
                    }
                    permissionCallback.onGranted();
                } else {
                    permissionCallback.onDenied();
                }
            }
        } else {
            // A result for any other request code is ignored.
            permissionRequester.getClass();
        }
    }
}
