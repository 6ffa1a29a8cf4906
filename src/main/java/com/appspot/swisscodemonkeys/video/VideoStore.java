/*
 * Two unrelated static helpers. createVideoFile adds a video row to the external MediaStore and
 * opens it for writing. fitTextSize binary-searches a Paint's text size so that every given line
 * fits within a width.
 */
package com.appspot.swisscodemonkeys.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;

public final class VideoStore {
    public static final int DEFAULT_FLAGS = 0;

    public static final class PendingVideo {
        public ParcelFileDescriptor descriptor;
        public Uri uri;
    }

    /**
     * Inserts a MediaStore video row with MIME type video/mp4 and opens it for writing. The
     * caller owns the returned descriptor and must close it.
     */
    public static PendingVideo createVideoFile(Context ctx, String title, String displayName) throws FileNotFoundException {
        ContentValues contentValues = new ContentValues(4);
        contentValues.put("title", title);
        // MediaStore expects date_added in seconds, hence the division of the millisecond clock.
        contentValues.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000));
        contentValues.put("_display_name", displayName);
        contentValues.put("mime_type", "video/mp4");

        ContentResolver contentResolver = ctx.getContentResolver();
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        PendingVideo pendingVideo = new PendingVideo();
        pendingVideo.descriptor = contentResolver.openFileDescriptor(uri, "w");
        pendingVideo.uri = uri;
        return pendingVideo;
    }

    // Binary search for the largest text size at which every line fits into maxWidth.
    public static void fitTextSize(float min, float max, float maxWidth, String[] lines, Paint paint) {
        // Stops once the range is narrower than half a unit, then sets min: the largest size known
        // to fit, or the starting min if no size did.
        if (max - min < 0.5f) {
            paint.setTextSize(min);
            return;
        }
        paint.setTextSize(0.5f * (min + max));
        float widest = 0.0f;
        for (String text : lines) {
            widest = Math.max(widest, paint.measureText(text));
        }
        float result;
        // A midpoint whose widest line is strictly narrower raises the lower bound; otherwise it
        // lowers the upper bound. Example: min 10, max 50, with lines fitting below size 34, tries
        // 30, 40, 35, 32.5, 33.75, 34.375 and 34.0625, then ends at 33.75.
        if (widest < maxWidth) {
            result = paint.getTextSize();
            min = result;
        } else {
            result = paint.getTextSize();
            max = result;
        }
        fitTextSize(min, max, maxWidth, lines, paint);
    }
}
