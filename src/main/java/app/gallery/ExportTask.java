/*
 * Saves the edited image in the background when needed, then launches another app with it,
 * restricted to the given package: either a share intent or an intent carrying the face parameters
 * and the image uri.
 */
package app.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import app.core.AsyncTask;
import app.cache.EditSession;

public final class ExportTask extends AsyncTask {
    public final EffectPackLoader controller;
    public final boolean share;
    public final String packageName;

    public ExportTask(EffectPackLoader effectPackLoader, boolean share, String packageName) {
        this.controller = effectPackLoader;
        this.share = share;
        this.packageName = packageName;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        EffectPackLoader effectPackLoader = this.controller;
        Uri uri = effectPackLoader.model.resultUri;
        // A result uri whose scheme is not content is reused as is; a null or content uri leads to
        // a fresh save, and the returned uri replaces resultUri.
        if (uri != null && !"content".equals(uri.getScheme())) {
            return null;
        }
        EditSession effectState = this.controller.model;
        Bitmap bitmap = effectState.bitmap;
        this.controller.effectInfo.getClass();
        effectState.resultUri = this.controller.imageSaver.saveBitmap(bitmap, "orig");
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        Intent intent;
        if (this.share) {
            // The saved image is a JPEG; the uri goes both as data and as the stream extra.
            intent = new Intent(Intent.ACTION_SEND);
            intent.setDataAndType(this.controller.model.resultUri, "image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, this.controller.model.resultUri);
        } else {
            // The face parameters travel as a byte array and the uri as a string, each under its
            // own extra key.
            intent = new Intent("com.appspot.swisscodemonkeys.FACE").putExtra("EXTRA_FACE_PARAMS", this.controller.model.faceParams.toByteArray());
            intent.putExtra("EXTRA_URI_STRING", this.controller.model.resultUri.toString());
        }
        // setPackage limits delivery of the intent to that one package.
        intent.setPackage(this.packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.controller.context.startActivity(intent);
    }
}
