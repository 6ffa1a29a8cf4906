package overlay;

import android.content.Context;

import app.proto.FaceProto;

public class OverlayItem {
    public final FaceProto face;

    public OverlayItem(FaceProto face, Context context) {
        this.face = face;
    }

    /** What an overlay is placed relative to on the face. */
    public interface Anchor {
    }
}
