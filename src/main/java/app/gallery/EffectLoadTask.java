/*
 * Background task that loads one effect by its origin into the controller's engine, then closes
 * the loading dialog and shows either the engine's output or an error toast. An IOException in the
 * background is kept in a field and read in onPostExecute.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.widget.Toast;

import app.core.DialogUtil;
import app.face.AsyncLoader;

import java.io.IOException;

public final class EffectLoadTask extends AsyncLoader.LoadTask {
    public final EffectPackLoader controller;
    public IOException exception;
    public final PreviewAdapter.EffectOrigin origin;

    public EffectLoadTask(EffectPackLoader effectPackLoader, PreviewAdapter.EffectOrigin effectOrigin) {
        this.controller = effectPackLoader;
        this.origin = effectOrigin;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        try {
            this.controller.loadEffect(this.origin);
            return null;
        } catch (IOException e) {
            // Stored rather than thrown so onPostExecute can report it; other exception types are
            // not caught here.
            this.exception = e;
            return null;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        EffectPackLoader effectPackLoader = this.controller;
        // Locked on the loader, the same monitor FaceEffectsListener holds when it opens the
        // dialog.
        synchronized (effectPackLoader) {
            DialogUtil.dismissSafely(effectPackLoader.progressDialog);
            effectPackLoader.progressDialog = null;
        }
        if (this.exception != null) {
            // On error the previous bitmap stays on screen.
            Toast.makeText(effectPackLoader.context, "An error occurred", Toast.LENGTH_LONG).show();
            return;
        }
        Bitmap outputBitmap = effectPackLoader.engine.outputBitmap;
        effectPackLoader.callback.showBitmap(outputBitmap);
    }
}
