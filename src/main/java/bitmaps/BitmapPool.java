/*
 * Process-wide helper for bitmap work, reached through getInstance. obtain, obtainBitmap and
 * copyBitmap allocate a new ARGB_8888 bitmap on each call, and scale returns a mutable ARGB_8888
 * one. Only int arrays are recycled, through IntArrayPool, and canvasFor caches one Canvas per
 * bitmap.
 */
package bitmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Hands out ARGB_8888 bitmaps, a reusable Canvas per bitmap, and int arrays that are given back
 * through intArrayPool.release.
 */
public final class BitmapPool {
    private static BitmapPool instance;

    public final IntArrayPool intArrayPool = new IntArrayPool();
    private final WeakHashMap<Bitmap, Canvas> canvases = new WeakHashMap<>();

    public static synchronized BitmapPool getInstance() {
        if (instance == null) {
            instance = new BitmapPool();
        }
        return instance;
    }

    public Bitmap obtain(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public Bitmap obtainBitmap(Bitmap like) {
        return obtain(like.getWidth(), like.getHeight());
    }

    public Bitmap copyBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap scale(Bitmap bitmap, float factor) {
        // Each side is rounded and kept at least 1, since createBitmap rejects a zero side; 101 px
        // at factor 0.5 gives 51.
        int width = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() * factor));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can return the source itself when the size is unchanged, and the
        // source may be immutable or of another config, so such results are copied.
        if (scaled.getConfig() != Bitmap.Config.ARGB_8888 || !scaled.isMutable()) {
            scaled = copyBitmap(scaled);
        }
        return scaled;
    }

    public synchronized Canvas canvasFor(Bitmap bitmap) {
        Canvas canvas = canvases.get(bitmap);
        if (canvas == null) {
            canvas = new Canvas(bitmap);
            canvases.put(bitmap, canvas);
        }
        return canvas;
    }

    public synchronized int[] obtainIntArray(int size) {
        return intArrayPool.obtain(size);
    }

    public static final class IntArrayPool {
        private final ArrayList<int[]> free = new ArrayList<>();

        public int[] obtain(int size) {
            for (int i = 0; i < free.size(); i++) {
                // Only an array of exactly the requested length is reused, the first one found,
                // and it comes back with whatever data it last held.
                if (free.get(i).length == size) {
                    return free.remove(i);
                }
            }
            return new int[size];
        }

        /** False when the array is already in the pool. */
        public boolean release(int[] array) {
            // Arrays are compared by identity, so an equal but distinct array is still added.
            for (int[] pooled : free) {
                if (pooled == array) {
                    return false;
                }
            }
            free.add(array);
            return true;
        }
    }
}
