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
import app.proto.OverlayData;
import app.proto.WarpFile;
import app.proto.WarpSequence;
import app.proto.WarpStroke;
import app.protobuf.EventData;
import app.protobuf.MessageHelper;
import app.protobuf.MutableProtoList;
import app.protobuf.ProtoTypes;

import java.io.IOException;

/**
 * Renders small preview bitmaps of warp templates on a downscaled copy of the image, using an
 * engine of its own.
 */
public final class TemplateRenderer {
    public final Activity activity;
    public final FaceWarpEffect engine;
    public final WarpLoader renderer;

    public TemplateRenderer(Activity activity, WarpLoader warpLoader, Bitmap bitmap, FaceParams faceParams) {
        this.activity = activity;
        this.renderer = warpLoader;
        this.engine = new FaceWarpEffect(activity, 20);
        // Scales the copy to 80 pixels tall. Example: a 1600-pixel-high image gets factor 0.05.
        Bitmap scaled = BitmapPool.getInstance().scale(bitmap, 80.0f / bitmap.getHeight());
        scaled.getHeight();
        bitmap.getHeight();
        this.engine.resetDisplacement(true);
        this.engine.initBitmap(scaled, faceParams, null);
    }

    /**
     * Throws IOException when the warp cannot be loaded. Type 0 is rejected before any loading.
     */
    public final PreviewAdapter.PreviewItem loadTemplate(String name, int type) throws IOException {
        Logger.requireOrThrow("Origin must not be null", type != 0);
        PreviewAdapter.EffectOrigin effectOrigin = new PreviewAdapter.EffectOrigin(name, type);
        WarpSequence.Builder newBuilder = WarpSequence.newBuilder();
        Context context = this.activity;
        // Only type 1 reads from bundled assets; other types pass a null asset manager.
        AssetManager assets = type == 1 ? context.getAssets() : null;
        WarpFile loadWarp = this.renderer.loadWarp(assets, name);
        ProtoTypes.ProtoList<WarpStroke> protoList = loadWarp.strokes;
        newBuilder.copyOnWrite();
        WarpSequence sequence = newBuilder.instance;
        ProtoTypes.ProtoList<WarpStroke> protoList2 = sequence.strokes;
        // The stroke list may be immutable, so it is copied before the loaded strokes are
        // appended.
        if (!((MutableProtoList) protoList2).isMutable) {
            sequence.strokes = EventData.mutableCopy(protoList2);
        }
        MessageHelper.addAll(protoList, sequence.strokes);
        ProtoTypes.ProtoList<OverlayData> overlays = loadWarp.overlays;
        Bitmap renderWarp = WarpLoader.renderWarp(newBuilder, WarpLoader.loadOverlays(context.getApplicationContext(), overlays), this.engine);
        return new PreviewAdapter.PreviewItem(BitmapPool.getInstance().copyBitmap(renderWarp), effectOrigin);
    }
}
