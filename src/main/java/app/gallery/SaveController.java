/*
 * Base for saving the current edit. It gathers the session cache, storage config, saver,
 * permission requester and task runner for an activity, and construction fails when the session
 * has no directory. buildSaveRequest turns the cached bitmap and face parameters into the saver's
 * request. SaveCallbackAdapter and SaveEntryTask share progressDialog under the controller's lock.
 */
package app.gallery;

import android.app.Activity;
import android.app.ProgressDialog;

import app.cache.EditSession;
import app.core.PermissionRequester;
import app.face.AsyncLoader;
import app.face.EntrySaver;
import app.face.FaceEffectConfig;
import app.face.ShareHelper;

public abstract class SaveController implements ShareHelper.DoneCallback {
    public final Activity activity;
    public final WarpCallback callback;
    public final EditSession cache;
    public final EntrySaver saver;
    public final AsyncLoader taskRunner;
    public final PermissionRequester permissions;
    public final FaceEffectConfig storage;
    /**
     * Set and cleared inside synchronized blocks on this controller in the save path.
     */
    public ProgressDialog progressDialog;

    public SaveController(final Activity activity, final WarpCallback callback) {
        try {
            final GalleryApplication galleryApplication = (GalleryApplication)activity.getApplication();
            this.storage = GalleryApplication.storage;
            this.cache = galleryApplication.cache;
            // buildSaveRequest uses this directory as its save target, so construction stops here
            // without one.
            if (this.cache.directory == null) {
                throw new EditSession.InitException();
            }
            this.activity = activity;
            this.callback = callback;
            this.saver = new EntrySaver(activity.getApplicationContext(), this.storage);
            this.permissions = new PermissionRequester(activity);
            this.taskRunner = new AsyncLoader();
        } catch (Throwable thrown) {
            // Rethrows any failure with its original type, checked or not.
            throw sneakyThrow(thrown);
        }
    }

    public EntrySaver.SaveRequest buildSaveRequest() {
        final EntrySaver.SaveRequest saveRequest = new EntrySaver.SaveRequest();
        final EditSession cache = this.cache;
        // Primary and secondary targets are the same session directory.
        saveRequest.primaryDir = saveRequest.secondaryDir = cache.directory;
        saveRequest.prefix = cache.filePrefix;
        final FaceEffectConfig storage = this.storage;
        final String directoryName = storage.directoryName;
        saveRequest.warpedName = "warped";
        saveRequest.origName = "orig";
        saveRequest.original = cache.bitmap;
        saveRequest.faceParams = cache.faceParams;
        return saveRequest;
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
