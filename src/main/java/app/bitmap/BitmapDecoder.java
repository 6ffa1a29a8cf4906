/*
 * Both decoders work in two passes: a bounds-only decode fills outWidth and outHeight without
 * pixels, sampleSize picks a power of two from them, and a second decode reads the pixels at that
 * scale.
 */
package app.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images subsampled by a power of two so that neither side is much larger than maxSize.
 * Returns null when the image cannot be read.
 */
public final class BitmapDecoder {

    public static Bitmap decodeResource(Resources resources, int maxSize, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = sampleSize(options, maxSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    public static Bitmap decodeUri(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass reads this stream through, so the full decode below opens a second
            // stream on the same uri.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options, maxSize);
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            // A uri that can't be opened or a denied read permission yields null rather than an
            // exception.
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int maxSize) {
        int sampleSize = 1;
        int largest = Math.max(options.outWidth, options.outHeight);
        // Doubles while the halved side still reaches maxSize, so an image at least maxSize wide
        // ends with its longest side from maxSize up to below twice that. Example: largest 4000,
        // maxSize 1000: 2000 gives 2, 1000 gives 4, 500 stops, decoded side 1000.
        while (largest / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
