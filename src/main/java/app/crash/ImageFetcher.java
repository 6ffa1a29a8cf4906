/*
 * Turns an image URL into a Bitmap passed to a callback. Without a disk cache it downloads and
 * decodes on an AsyncTask. With one, it first runs a cache read on the cache's executor and
 * decodes a cached byte array at once. On a miss it downloads on an AsyncTask, and download queues
 * a cache write for the fetched bytes.
 */
package app.crash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.core.AsyncTask;
import app.core.CacheReadTask;
import app.core.CacheWriteTask;
import app.core.DiskCache;
import app.core.ResultCallback;

/**
 * Gets an image's bytes from the disk cache, or downloads and caches them, and decodes them off
 * the main thread. The callback gets null when the image cannot be had.
 */
public final class ImageFetcher {
    public DiskCache diskCache;

    public void fetch(final String url, final ResultCallback<Bitmap> callback) {
        final DiskCache cache = this.diskCache;
        if (cache == null) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(decode(download(url, null)));
                }
            });
            return;
        }
        cache.executor.execute(new CacheReadTask(cache, url, new ResultCallback<Object>() {
            @Override
            public void onResult(Object cached) {
                // Only a byte array counts as a hit; any other result, null included, falls
                // through to a download.
                if (cached instanceof byte[]) {
                    callback.onResult(decode((byte[]) cached));
                    return;
                }
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(decode(download(url, cache)));
                    }
                });
            }
        }));
    }

    /**
     * Returns null for any status but 200 and for any exception. The cache write is only queued,
     * so the bytes come back without waiting for the write to finish.
     */
    public static byte[] download(String url, DiskCache cache) {
        try {
            HttpClient.Response response = HttpClient.fetch(null, url, true);
            if (response.status != 200) {
                return null;
            }
            if (cache != null) {
                cache.executor.execute(new CacheWriteTask(cache, url, response.body));
            }
            return response.body;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap decode(byte[] data) {
        // BitmapFactory also yields null when the bytes are not a decodable image, so the callback
        // can get null either way.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
