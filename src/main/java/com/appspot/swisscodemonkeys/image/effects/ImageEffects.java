/*
 * Provides shared image helpers and the base class for effects. scaleBitmap fits a bitmap into
 * bounds, with each side rounded to a multiple. init stores the application context and loads the
 * native effects library on its first call. EffectBase is the serializable parent of effects and
 * reports through Logger when init has not run. The static Paint, grayscale color filter and
 * transfer modes are built once at class load and shared by every caller, along with a
 * bitmap-keyed map.
 */
package com.appspot.swisscodemonkeys.image.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import bitmaps.BitmapPool;

import app.core.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import nativelib.NativeLibraryLoader;

public class ImageEffects {
    public static Context appContext;

    // Scales the bitmap down to fit the bounds, with both sides rounded down to a multiple of multipleOf
    // (at least multipleOf).
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight, int multipleOf) {
        if (bitmap.isRecycled()) {
            throw new IllegalArgumentException("Bitmap must not be recycled");
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Fit factor for the tighter side, capped at 1 below so the bitmap is never enlarged.
        // Example: 1000x800 into 500x500 with multipleOf 16 gives min(0.5, 0.625) = 0.5, so
        // 500x400, which rounds to 496x400.
        float currentScale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        float scale = Math.min(currentScale, 1f);
        // Resampling is skipped only when no shrink is needed and both sides already divide by
        // multipleOf. A multipleOf of 0 makes the modulo throw ArithmeticException.
        if (scale < 1f || width % multipleOf != 0 || height % multipleOf != 0) {
            // Integer division rounds each side down to a multiple of multipleOf. For example, 200
            // with multipleOf 16 becomes 192. A side smaller than multipleOf after scaling becomes
            // multipleOf.
            int scaledWidth = Math.max(multipleOf, (int) (width * scale) / multipleOf * multipleOf);
            int scaledHeight = Math.max(multipleOf, (int) (height * scale) / multipleOf * multipleOf);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            // If the scaled bitmap comes back in another config, it goes through the pool copy and
            // the intermediate is recycled so its pixels are freed at once.
            if (scaledBitmap.getConfig() != bitmap.getConfig()) {
                bitmap = BitmapPool.getInstance().copyBitmap(scaledBitmap);
                scaledBitmap.recycle();
            } else {
                bitmap = scaledBitmap;
            }
        } else {
            bitmap = BitmapPool.getInstance().copyBitmap(bitmap);
        }
        // Callers get a mutable bitmap they can draw into, so an immutable result is copied in the
        // same config.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(bitmap.getConfig(), true);
        }
        return bitmap;
    }

    /**
     * Matrix itself is not serializable, so its nine values are written as one float array and
     * restored with setValues.
     */
    public static final class SerializableMatrix extends Matrix implements Serializable {
        private void writeObject(ObjectOutputStream stream) throws IOException {
            float[] values = new float[9];
            getValues(values);
            stream.writeObject(values);
        }

        private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
            float[] values = (float[]) stream.readObject();
            setValues(values);
        }
    }

    /**
     * Only the first call acts, and it keeps the application context rather than the passed one.
     */
    public static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            float density = context.getResources().getDisplayMetrics().density;
            String libraryName = "zalnonex_effects";
            new NativeLibraryLoader().loadLibrary(context, libraryName);
        }
    }

    public abstract static class EffectBase implements Serializable {

        private ArrayList<Object> pausedAnimations = new ArrayList<>();
        private SerializableMatrix transform = new SerializableMatrix();

        /**
         * Constructing an effect before ImageEffects.init reports through Logger.
         */
        public EffectBase() {
            Logger.requireOrReport("Call ImageEffects.init() in Application.onCreate()", ImageEffects.appContext != null);
        }

        public abstract Bitmap applyEffect(Bitmap bitmap);
    }

    static final Paint paint;
    static final ColorMatrix colorMatrix = new ColorMatrix();
    static final ColorMatrixColorFilter desaturateFilter;
    static final PorterDuffXfermode multiplyXfer = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
    static final PorterDuffXfermode screenXfer = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
    static final PorterDuffXfermode srcAtopXfer = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    static HashMap<Bitmap, int[]> scanlineCache = new HashMap<>();

    static {
        // Saturation 0 makes desaturateFilter render colors as grayscale.
        colorMatrix.setSaturation(0);
        desaturateFilter = new ColorMatrixColorFilter(colorMatrix);

        paint = new Paint();
    }
}
