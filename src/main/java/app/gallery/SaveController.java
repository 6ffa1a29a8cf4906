package app.gallery;

import android.app.Activity;
import android.app.ProgressDialog;

import app.cache.GalleryCache;
import app.core.PermissionRequester;
import app.face.AsyncLoader;
import app.face.EntryLoader;
import app.face.FaceEffectConfig;
import app.face.ShareHelper;

/**
 * Drives saving for an activity. It requires a GalleryApplication whose cache has a directory.
 */
public abstract class SaveController implements ShareHelper.DoneCallback {
    public final Activity activity;
    public final WarpCallback callback;
    public final GalleryCache cache;
    public final EntryLoader loader;
    public final AsyncLoader taskRunner;
    public final PermissionRequester permissions;
    public final FaceEffectConfig storage;
    public ProgressDialog progressDialog;

    public SaveController(final Activity activity, final WarpCallback callback) {
        try {
            // An Application of any other type throws ClassCastException, which is rethrown
            // unchanged.
            final GalleryApplication galleryApplication = (GalleryApplication)activity.getApplication();
            this.storage = GalleryApplication.storage;
            this.cache = galleryApplication.cache;
            // A cache without a directory cannot take saves, so construction fails with
            // InitException.
            if (this.cache.directory == null) {
                throw new GalleryCache.InitException();
            }
            this.activity = activity;
            this.callback = callback;
            this.loader = new EntryLoader(activity.getApplicationContext(), this.storage);
            this.permissions = new PermissionRequester(activity);
            this.taskRunner = new AsyncLoader();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public EntryLoader.LoadRequest buildLoadRequest() {
        final EntryLoader.LoadRequest loadRequest = new EntryLoader.LoadRequest();
        final GalleryCache cache = this.cache;
        // Both directories point at the cache directory. File names are fixed as "warped" and
        // "orig".
        loadRequest.primaryDir = loadRequest.secondaryDir = cache.directory;
        loadRequest.prefix = cache.filePrefix;
        final FaceEffectConfig storage = this.storage;
        final String directoryName = storage.directoryName;
        loadRequest.warpedName = "warped";
        loadRequest.origName = "orig";
        loadRequest.original = cache.bitmap;
        loadRequest.faceParams = cache.faceParams;
        return loadRequest;
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
