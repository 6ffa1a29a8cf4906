package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.gallery.GalleryStore;

import faceproto.FaceParamsProto;

import overlay.OverlayItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The application's editing session: where results are saved (the gallery folder, with the
 * "warp_" prefix that the gallery scan reads), whether there are unsaved edits, and the last
 * saved result.
 */
public class GalleryCache {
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
    public int[] indices;

    public GalleryCache(Context context, GalleryStore store) {
        this.context = context;
        this.store = store;
        this.directory = store.storage.getGalleryDir();
    }

    public static final class InitException extends Exception {
    }
}
