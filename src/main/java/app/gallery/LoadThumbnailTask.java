/*
 * Decodes one thumbnail for a GalleryEntry and delivers it to a listener. The bitmap comes from a
 * preset resource when a resource id is given, otherwise from the uri string. Either way it is
 * cached in the entry's thumbnailCache under that id or string as a SoftReference. When
 * loadFromResource is set, onPostExecute can reissue a failed load with a different uri; otherwise
 * it hands the result, possibly null, to the callback.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.net.Uri;

import app.bitmap.BitmapDecoder;
import app.face.AsyncLoader;
import app.face.ImageLoader;
import app.model.EntryMessage;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class LoadThumbnailTask extends AsyncLoader.LoadTask {
    public final String uriString;
    public final Integer resourceId;
    public final GalleryEntry entry;
    public final int sampleSize;
    /**
     * Gates the uri fallback in onPostExecute.
     */
    public final boolean loadFromResource;
    public final ImageLoader.ImageLoadListener callback;

    public LoadThumbnailTask(final int sampleSize, final GalleryEntry entry, final ImageLoader.ImageLoadListener callback, final Integer resid, final String uriString) {
        this.entry = entry;
        this.resourceId = resid;
        this.sampleSize = sampleSize;
        this.uriString = uriString;
        this.loadFromResource = false;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground(final Object[] params) {
        Bitmap bitmap = null;
        final int sampleSize = this.sampleSize;
        final GalleryEntry entry = this.entry;
        final Integer resid = this.resourceId;

        // The resource id wins over the uri; the uri string is read only when resid is null.
        if (resid != null) {
            final HashMap thumbnailCache = entry.thumbnailCache;

            SoftReference ref = (SoftReference) thumbnailCache.get(resid);

            // The garbage collector may already have cleared a soft reference, giving null, which
            // forces a fresh decode below.
            if (ref != null) {
                bitmap = (Bitmap) ref.get();
            }

            if (bitmap == null) {
                bitmap = BitmapDecoder.decodeResource(entry.context.getResources(), sampleSize, resid);
                // A failed decode stores a reference to null, so the next request for this key
                // decodes again.
                thumbnailCache.put(resid, new SoftReference<Bitmap>(bitmap));
            }
        } else {
            final HashMap thumbnailCache = entry.thumbnailCache;

            SoftReference ref = (SoftReference) thumbnailCache.get(this.uriString);

            if (ref != null) {
                bitmap = (Bitmap) ref.get();
            }

            if (bitmap == null) {
                final Uri uri = Uri.parse(this.uriString);
                bitmap = BitmapDecoder.decodeUri(entry.context, uri, sampleSize);
                thumbnailCache.put(this.uriString, new SoftReference<Bitmap>(bitmap));
            }
        }

        return bitmap;
    }

    @Override
    public final void onPostExecute(final Object result) {
        final Bitmap bitmap = (Bitmap) result;
        final ImageLoader.ImageLoadListener callback = this.callback;
        if (bitmap == null && this.loadFromResource) {
            final GalleryEntry entry = this.entry;

            final String string = entry.imageUri.toString();
            final String uriString = this.uriString;

            // If the failed uri was the original's thumbnail uri, retry with the full original
            // image uri; the retry passes a null resource id so it takes the uri path.
            if (uriString.equals(string)) {
                entry.load(entry.getImageUri().toString(), null, sampleSize, callback);
                return;
            }

            // Likewise, a failed warped thumbnail retries with the warped image uri.
            if (uriString.equals(entry.thumbUri.toString())) {
                final EntryMessage data = entry.entry;
                final Uri warpedUri = data.hasWarpedUri() ? Uri.parse(data.warpedUri) : null;
                entry.load(warpedUri.toString(), null, sampleSize, callback);
                return;
            }
        }

        // Reached on success or when no fallback matched; bitmap may be null here.
        callback.onBitmapLoaded(bitmap);
    }
}
