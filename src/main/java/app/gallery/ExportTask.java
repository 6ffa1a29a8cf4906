package app.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import app.core.BackgroundTask;
import app.state.EffectState;

import java.util.Map;

/**
 * Hands the current image to another app, either as a share or together with its face parameters
 * and uri.
 */
public final class ExportTask extends BackgroundTask {
    public final EffectPackLoader controller;
    public final boolean share;
    public final String packageName;

    public ExportTask(EffectPackLoader effectPackLoader, boolean share, String packageName) {
        this.controller = effectPackLoader;
        this.share = share;
        this.packageName = packageName;
    }

    @Override
    public final Object runInBackground(Object[] params) {
        EffectPackLoader effectPackLoader = this.controller;
        Uri uri = effectPackLoader.effectState.uri;
        // A uri with a scheme other than content is used as is. A missing or content uri is
        // replaced by a saved copy named "orig".
        if (uri != null && !"content".equals(uri.getScheme())) {
            return null;
        }
        EffectState effectState = this.controller.effectState;
        Bitmap bitmap = effectState.bitmap;
        this.controller.effectInfo.getClass();
        effectState.uri = this.controller.shareHelper.saveBitmap(bitmap, "orig");
        return null;
    }

    @Override
    public final void onComplete(Object result) {
        Intent intent;
        if (this.share) {
            intent = new Intent("android.intent.action.SEND");
            intent.setData(this.controller.effectState.uri);
        } else {
            // Face parameters travel as serialized protobuf bytes, and the uri as a string.
            intent = new Intent("com.appspot.swisscodemonkeys.FACE").putExtra("EXTRA_FACE_PARAMS", this.controller.effectState.faceParams.toMessage().toByteArray());
            Map<String, Integer> map = EffectPackLoader.EFFECT_IDS;
            this.controller.effectState.uri.toString();
            this.controller.effectState.bitmap.getWidth();
            this.controller.effectState.bitmap.getHeight();
            intent.putExtra("EXTRA_URI_STRING", this.controller.effectState.uri.toString());
        }
        // Restricts the intent to the given package.
        intent.setPackage(this.packageName);
        // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, so the target starts in its own task.
        intent.addFlags(268435456);
        this.controller.context.startActivity(intent);
    }
}
