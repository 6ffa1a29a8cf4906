/*
 * Application setup for the gallery. It initialises ad, tracking, service and image-effect
 * libraries, then builds the shared storage config and edit session. Storage goes into a static
 * field that GalleryStore reads, so it must be set before the cache is built. Cache folders are
 * cleared now if storage permission is held; otherwise a ClearCacheRunnable is registered with the
 * permission requester.
 */
package app.gallery;

import android.app.Activity;

import app.ads.AppBrainInitializer;
import app.ads2.Interstitials;
import app.base.BaseApplication;
import app.cache.EditSession;
import app.core.PermissionRequester;
import app.face.AsyncLoader;
import app.face.FaceEffectConfig;
import app.service.Services;
import app.tracking.Tracking;

import com.appspot.swisscodemonkeys.image.effects.ImageEffects;

import java.io.File;

public abstract class GalleryApplication extends BaseApplication {
    /**
     * Static so GalleryStore and SaveController can read it; null until onCreate has assigned it.
     */
    public static FaceEffectConfig storage;
    public EditSession cache;

    @Override
    public void onCreate() {
        super.onCreate();
        AppBrainInitializer.initialize(this);
        Tracking.init(this);
        Services instance = Services.INSTANCE;
        Services.init();

        Interstitials.fallbackConfig = Interstitials.defaultConfig;

        ImageEffects.init(this);

        // Must come before newCache, because the GalleryStore constructor copies this static
        // field.
        storage = newStorage();
        cache = newCache();

        if (PermissionRequester.hasStoragePermissions(this)) {
            clearCacheFolders();
        } else {
            PermissionRequester.setPermissionListener(new ClearCacheRunnable(this));
        }
    }

    public static void clearCacheFolders() {
        final FaceEffectConfig store = storage;

        // mkdir creates only the last path level, and it returns false without error if the folder
        // already exists.
        File dir = new File(store.getDirectoryName());
        dir.mkdir();

        storage.getGalleryDir();
        storage.getTemplatesDir();

        dir = new File(storage.getBadResultsPath());
        dir.mkdir();

        // listFiles returns null when the path is not a readable directory, hence the check; each
        // delete result is ignored.
        final File[] bad_results = new File(storage.getBadResultsPath()).listFiles(new ResultFileFilter());
        if (bad_results != null) {
            for (final File fileToRemove : bad_results)
                fileToRemove.delete();
        }
    }

    public abstract TypefaceEffectInfo newStorage();
    public abstract ActivityHolder newActivityHelper(Activity activity);

    /**
     * Overridable; the default wires a fresh AsyncLoader into the store that the session uses.
     */
    public EditSession newCache(){
        final AsyncLoader runner = new AsyncLoader();
        final GalleryStore store = new GalleryStore(this, runner);
        return new EditSession(this, store);
    }
}
