package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.face.FaceParams;
import app.gallery.GalleryStore;
import app.markers.EditState;
import app.proto.WarpSequence;

import faceproto.FaceParamsProto;

import overlay.OverlayItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The application's editing session: where results are saved (the gallery folder, with the
 * "warp_" prefix that the gallery scan reads), whether there are unsaved edits, and the last
 * saved result.
 */
public class EditSession {
    public final Context context;
    public final GalleryStore store;
    public final File directory;
    public final String filePrefix = "warp_";
    public boolean modified;
    public Uri resultUri;
    public File file;
    public Bitmap bitmap;
    public FaceParamsProto faceParams;
    public ArrayList<OverlayItem> overlays;
    public int[] displacement;
    /**
     * Starts as an empty builder.
     */
    public WarpSequence.Builder steps = WarpSequence.newBuilder();
    public String name;
    public boolean ready;
    public EditState state;

    public EditSession(Context context, GalleryStore store) {
        this.context = context;
        this.store = store;
        // Read once at construction.
        this.directory = store.storage.getGalleryDir();
    }

    /** The face parameters as the warp engine takes them; a fresh copy on each call, or null. */
    public FaceParams getFaceParams() {
        return faceParams == null ? null : new FaceParams(faceParams);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFaceParams(FaceParams params) {
        // Stored as proto, so getFaceParams builds a new FaceParams from it each time; params must
        // not be null.
        faceParams = params.toProto();
    }

    /**
     * Carries no message or cause of its own.
     */
    public static final class InitException extends Exception {
    }
}
