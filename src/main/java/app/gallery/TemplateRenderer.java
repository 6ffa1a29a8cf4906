/*
 * Renders small preview bitmaps for warp templates. The constructor sets up one engine with the
 * photo scaled to 80 pixels high. Each loadTemplate call reads a warp file, renders its strokes
 * and overlays with that shared engine, and wraps a pooled copy of the result with the template's
 * origin.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import bitmaps.BitmapPool;
import app.core.Logger;
import app.face.FaceParams;
import app.face.FaceWarpEffect;
import app.face.WarpLoader;
import app.proto.WarpFile;
import app.proto.WarpSequence;

import java.io.IOException;

public final class TemplateRenderer {
    public final Activity activity;
    public final FaceWarpEffect engine;
    public final WarpLoader renderer;

    public TemplateRenderer(Activity activity, WarpLoader warpLoader, Bitmap bitmap, FaceParams faceParams) {
        this.activity = activity;
        this.renderer = warpLoader;
        this.engine = new FaceWarpEffect(activity, 20);
        // The factor 80 / height brings any source to 80 high; for example, a 1600-pixel-tall
        // photo is scaled by 0.05.
        Bitmap scaled = BitmapPool.getInstance().scale(bitmap, 80.0f / bitmap.getHeight());
        // resetDisplacement runs before initBitmap, and initBitmap gets no saved displacement.
        this.engine.resetDisplacement(true);
        this.engine.initBitmap(scaled, faceParams, null);
    }

    public final PreviewAdapter.PreviewItem loadTemplate(String name, int type) throws IOException {
        Logger.requireOrThrow("Origin must not be null", type != 0);
        PreviewAdapter.EffectOrigin effectOrigin = new PreviewAdapter.EffectOrigin(name, type);
        WarpSequence.Builder sequence = WarpSequence.newBuilder();
        Context context = this.activity;
        // Only type 1 reads from the asset manager; for any other type loadWarp gets null assets.
        AssetManager assets = type == 1 ? context.getAssets() : null;
        WarpFile warp = this.renderer.loadWarp(assets, name);
        // The sequence holds only the file's strokes; overlays go separately through toFaces.
        sequence.instance.strokes.addAll(warp.strokes);
        Bitmap rendered = WarpLoader.renderWarp(sequence, WarpLoader.toFaces(context.getApplicationContext(), warp.overlays), this.engine);
        return new PreviewAdapter.PreviewItem(BitmapPool.getInstance().copyBitmap(rendered), effectOrigin);
    }
}
