/*
 * Represents one saved gallery item: it wraps the parsed entry message and its file on disk, and
 * loads the original and warped thumbnails asynchronously. Each load builds a LoadThumbnailTask
 * and posts it to the shared AsyncLoader's worker handler, and the task caches decoded bitmaps in
 * this entry's thumbnailCache. Images come either from a preset icon resource, looked up through
 * the config's presets, or from a content uri.
 */
package app.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.face.AsyncLoadRunnable;
import app.face.AsyncLoader;
import app.face.FaceEffectConfig;
import app.face.ImageLoader;
import app.model.EntryMessage;

import java.io.File;
import java.util.HashMap;

public final class GalleryEntry implements ImageLoader {
    public final Uri imageUri;
    public final Context context;
    /** Decoded bitmaps keyed by resource id or by uri string. */
    public final HashMap thumbnailCache;
    public final Uri thumbUri;
    public final FaceEffectConfig cacheStore;
    public final EntryMessage entry;
    public final File file;
    public final AsyncLoader taskRunner;

    public GalleryEntry(final EntryMessage entry, final File file, final FaceEffectConfig cacheStore,
                 final Context context, final AsyncLoader taskRunner) {
        this.entry = entry;
        this.file = file;
        this.cacheStore = cacheStore;
        // Keeps the application context, so the entry does not hold on to an Activity passed in.
        this.context = context.getApplicationContext();
        this.taskRunner = taskRunner;
        this.thumbnailCache = new HashMap<>();
        // Both thumbnail uris are resolved here, each by a content-resolver query run on the
        // constructing thread.
        this.imageUri = (entry.hasOriginalUri() ? queryThumbnailUri(Uri.parse(entry.originalUri)) : null);
        this.thumbUri = (entry.hasWarpedUri() ? queryThumbnailUri(Uri.parse(entry.warpedUri)) : null);
    }

    @Override
    public final void loadWarped(final ImageLoader.ImageLoadListener callback) {
        Integer resId = null;
        String warpedUri = null;
        final EntryMessage data = this.entry;
        if (data.hasWarpedUri()) {
            warpedUri = data.warpedUri;
        }
        if (data.hasWarpedId()) {
            resId = Integer.valueOf(this.cacheStore.presets.get(data.warpedId).iconRes);

        }
        // When both a warped uri and a warped id exist, LoadThumbnailTask uses the resource id and
        // ignores the uri.
        this.load(warpedUri, resId, 500, callback);
    }

    @Override
    public final void loadOriginal(final ImageLoader.ImageLoadListener callback) {

        this.load(entry.hasOriginalUri() ? entry.originalUri : null, getThumbnailId(), 500, callback);
    }

    /**
     * Returns the preset icon resource for the original id, or null when the entry has no original
     * id.
     */
    public final Integer getThumbnailId() {
        Integer resId = null;

        final EntryMessage data = this.entry;

        if (data.hasOriginalId()) {
            resId = this.cacheStore.presets.get(data.originalId).iconRes;

        }
        return resId;
    }

    public final Uri getImageUri() {
        return this.entry.hasOriginalUri() ? Uri.parse(this.entry.originalUri) : null;
    }

    /**
     * Queries uri and turns the first row's _id into a thumbnail content uri; for example, _id 42
     * gives the external thumbnails uri with 42 appended. A null or empty cursor falls through to
     * the id -1.
     */
    public final Uri queryThumbnailUri(final Uri uri) {
        Cursor query = null;
        int id;
        try {
            query = this.context.getContentResolver().query(uri, null, null, null, null);
            if (query != null && query.getCount() > 0) {
                query.moveToFirst();
                id = query.getInt(query.getColumnIndexOrThrow("_id"));
                return Uri.withAppendedPath(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, Integer.toString(id));
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        id = -1;
        return Uri.withAppendedPath(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, Integer.toString(id));
    }

    /**
     * Returns at once; sampleSize is forwarded unchanged to the decoder, and callback is called
     * later from the task's onPostExecute.
     */
    public final void load(final String uriString, final Integer resourceId, final int sampleSize, final ImageLoader.ImageLoadListener callback) {
        final LoadThumbnailTask task = new LoadThumbnailTask(sampleSize, this, callback, resourceId, uriString);
        final AsyncLoader taskRunner = this.taskRunner;
        taskRunner.workerHandler.post(new AsyncLoadRunnable(taskRunner, task, null));
    }
}
