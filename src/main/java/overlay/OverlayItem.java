package overlay;

import android.content.Context;
import android.graphics.Matrix;

import app.proto.FaceProto;

import landmarks.LandmarkAlgorithm;

public class OverlayItem {
    public final FaceProto face;
    public final Context context;
    public final Anchor algorithm;
    public final Matrix placement = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public Matrix postMatrix;
    public final int startAlpha;
    public final int endAlpha;

    /** Throws when the face names no drawable of the application. */
    public OverlayItem(FaceProto face, Context context) {
        this.face = face;
        this.context = context;
        // getIdentifier returns 0 when the package has no drawable by that name.
        int resourceId = context.getResources().getIdentifier(face.resource, "drawable", context.getPackageName());
        if (resourceId == 0) {
            throw new IllegalArgumentException("Unknown overlay drawable " + face.resource);
        }
        this.algorithm = new LandmarkAlgorithm(resourceId);
        // setValues reads nine values in row-major order, so face.matrix must hold at least nine.
        this.placement.setValues(face.matrix);
        this.startAlpha = face.startAlpha;
        this.endAlpha = face.endAlpha;
    }

    /** Places the overlay on this face: its place on the default face, then the face transform. */
    public void update(float strength, Matrix transform) {
        // placement is applied first, then transform; postConcat keeps that order, and swapping it
        // misplaces the overlay.
        drawMatrix.set(placement);
        drawMatrix.postConcat(transform);
    }

    public FaceProto toProto() {
        return face;
    }

    /** What an overlay is placed relative to on the face. */
    public interface Anchor {
    }
}
