/*
 * Presenter for the warp editor: from the session cached by SaveController it builds a warp
 * engine, restores the saved displacement and overlays, renders once, and later fills save
 * requests from the engine's output. Without a bitmap in the session, construction fails with
 * NoImageException.
 */
package app.gallery;

import android.app.Activity;

import app.face.FaceWarpEffect;
import app.cache.EditSession;
import app.face.EntrySaver;
import app.face.WarpLoader;
import overlay.OverlayItem;
import app.state.EffectState;

import java.util.ArrayList;
import java.util.List;

public class EditorPresenter extends SaveController {
    public final EditSession model;
    public final WarpLoader renderer;
    public final FaceWarpEffect engine;

    public EditorPresenter(Activity activity, WarpCallback warpCallback) {
        super(activity, warpCallback);
        // model is the same session object as the inherited cache, so flags set through either
        // name are shared.
        this.model = this.cache;
        if (this.model.bitmap != null) {
            this.renderer = new WarpLoader(this.storage);
            this.engine = new FaceWarpEffect(this.activity, 80);
            this.engine.initBitmap(this.model.bitmap, this.model.getFaceParams(), this.model.displacement);
            FaceWarpEffect faceWarpEffect = this.engine;
            List<OverlayItem> overlays = this.model.overlays;
            ArrayList<OverlayItem> engineOverlays = faceWarpEffect.overlays;
            // The engine's overlay list is replaced, not merged; a null session list leaves it
            // empty.
            engineOverlays.clear();
            if (overlays != null) {
                engineOverlays.addAll(overlays);
            }
            // loadOverlayBitmaps runs only after the list is filled; then the effect is applied to
            // the session bitmap and drawn at 1.0.
            faceWarpEffect.loadOverlayBitmaps();
            this.engine.applyEffect(this.model.bitmap);
            this.engine.draw(1.0f);
            return;
        }
        // the exception is checked but not declared by this constructor
        throw EditorPresenter.<RuntimeException>sneakyThrow(new EffectState.NoImageException());
    }

    @Override // app.gallery.SaveController
    public final void onDone() {
        // Clearing modified makes the next back press finish without asking to save.
        this.model.modified = false;
    }

    @Override // app.gallery.SaveController
    public final EntrySaver.SaveRequest buildSaveRequest() {
        // The base request is extended with the engine's current output bitmap and displacement
        // plus the session's overlays.
        EntrySaver.SaveRequest request = super.buildSaveRequest();
        FaceWarpEffect faceWarpEffect = this.engine;
        request.bitmap = faceWarpEffect.outputBitmap;
        EditSession editorState = this.model;
        request.displacement = faceWarpEffect.getDisplacement();
        request.overlays = editorState.overlays;
        return request;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
