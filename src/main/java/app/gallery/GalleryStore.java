/*
 * Keeps gallery entries on disk. It holds the storage config, context and task runner that
 * LoadEntriesTask uses to build entries, and it deletes an entry together with its media.
 * onEntriesLoaded is an empty hook that the loader calls with the scanned list.
 */
package app.gallery;

import android.content.Context;
import android.net.Uri;

import app.face.AsyncLoader;
import app.face.FaceEffectConfig;
import app.model.EntryMessage;

import java.io.File;
import java.util.ArrayList;

public class GalleryStore implements EntryStore {
    public static final int NONE = 0;
    public final FaceEffectConfig storage;
    public final Context context;
    public final AsyncLoader taskRunner;

    public GalleryStore(final Context context, final AsyncLoader taskRunner) {
        // Reads the static config set in GalleryApplication.onCreate, so it is null if the store
        // is built before that.
        storage = GalleryApplication.storage;
        this.context = context;
        this.taskRunner = taskRunner;
    }

    /**
     * Called from LoadEntriesTask.doInBackground, before onPostExecute updates the adapter.
     */
    public void onEntriesLoaded(final ArrayList<GalleryEntry> entries) {
    }

    /** Renames the file with an "invalid_" prefix so it is skipped by later scans. */
    public static void markInvalid(final File f) {
        final File dest = new File(f.getParentFile().getAbsolutePath(), "invalid_" + f.getName());
        f.renameTo(dest);
    }

    public final void deleteEntry(final GalleryEntry entry) {
        final Context context = entry.context;
        final EntryMessage data = entry.entry;
        final File link = entry.file;
        if (link != null) {
            // Media and cache files are removed only when the entry file itself was deleted; a
            // null file or a failed delete leaves everything in place.
            if (link.delete()) {
                // Each removal has its own try, so a failure in one still lets the following ones
                // run.
                try {
                    Uri warpedUri = null;
                    if (data.hasWarpedUri()) {
                        warpedUri = Uri.parse(data.warpedUri);
                    }
                    if (warpedUri != null) {
                        context.getContentResolver().delete(warpedUri, null, null);
                    }
                } catch (Throwable e) {}


                try {
                    if (entry.getImageUri() != null){
                        context.getContentResolver().delete(entry.getImageUri(), null, null);
                    }
                } catch (Throwable e) {}


                // Skipped when fileName is empty, because new File(dir, "") would name the gallery
                // directory itself.
                if (data.fileName.length() > 0) {
                    try {
                        new File(entry.cacheStore.getGalleryDir(), data.fileName).delete();
                    } catch (Throwable t) {}
                }
            }
        }
    }
}
