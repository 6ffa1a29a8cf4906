/*
 * Reacts to taps on the horizontal preview list. An item with an origin starts an EffectLoadTask
 * on the task runner's worker handler behind a progress dialog. Trailing items without an origin
 * launch or install another app instead.
 */
package app.gallery;

import android.app.ProgressDialog;
import android.view.View;

import app.crash.HorizontalListView;

import com.appspot.swisscodemonkeys.warp.FaceEffectsActivity;
import com.appspot.swisscodemonkeys.warp.R;

/**
 * A tapped preset loads its warp in the background; the two icons at the end open the bald and
 * old apps (or their store pages).
 */
public final class FaceEffectsListener implements HorizontalListView.Listener {
    public final FaceEffectsActivity activity;

    public FaceEffectsListener(FaceEffectsActivity faceEffectsActivity) {
        this.activity = faceEffectsActivity;
    }

    @Override
    public final void onItemClick(HorizontalListView list, View view, int position) {
        EffectPackLoader presenter = activity.presenter;
        PreviewAdapter.EffectOrigin origin = (PreviewAdapter.EffectOrigin) presenter.previewAdapter.getItem(position);
        if (origin == null) {
            // TemplateListTask appends two origin-less icons last, bald first, so with 12 items
            // position 10 is bald and 11 is old.
            boolean bald = position == presenter.previewAdapter.getCount() - 2;
            presenter.launchOrInstall(bald ? "com.appspot.swisscodemonkeys.bald" : "com.appspot.swisscodemonkeys.old");
            return;
        }
        // The dialog is stored under the loader's monitor; EffectLoadTask clears it under the same
        // lock.
        synchronized (presenter) {
            presenter.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading), true);
        }
        presenter.taskRunner.workerHandler.post(new app.face.AsyncLoadRunnable(presenter.taskRunner, new EffectLoadTask(presenter, origin), null));
        // The session is marked modified as soon as the load is queued, before it finishes and
        // even if it fails.
        presenter.model.modified = true;
    }
}
