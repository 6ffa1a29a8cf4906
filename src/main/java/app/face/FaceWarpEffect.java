/*
 * Warps a face image through a per-pixel displacement map and draws overlay bitmaps over the
 * result. initBitmap, or applyEffect when no face params exist yet, sets the size, adopts or drops
 * the map, gets the face params (by detection when none are given) and fits a matrix from the
 * default face onto them. warpRegion adds circular warps of several kinds into the map, building
 * each new offset on what the map already holds, and can redraw the changed rectangle. draw
 * renders the whole map at a given strength and then the overlays, placed through that matrix.
 */
package app.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.appspot.swisscodemonkeys.image.effects.ImageEffects;
import com.appspot.swisscodemonkeys.image.effects.WhirlAndPinch;

import landmarks.LandmarkAlgorithm;
import overlay.OverlayItem;

import app.core.Logger;

import bitmaps.BitmapPool;

import java.util.ArrayList;
import java.util.Arrays;

public final class FaceWarpEffect extends ImageEffects.EffectBase {
    /**
     * Set to true by the constructor; when it is false, draw skips the overlays.
     */
    public final boolean drawOverlays;
    public final FaceDetectorHelper detector;
    public Bitmap outputBitmap;
    public final ArrayList<OverlayItem> overlays = new ArrayList<>();
    public int width;
    public int height;
    /**
     * Largest warp radius in pixels: the length of falloff and its number of levels, and it sizes
     * the offset tables, whose side is 2 * radius + 1 cells.
     */
    public final int radius;
    /**
     * Weights from 1 at the centre down toward 0 at the rim, indexed by squared distance scaled to
     * radius levels.
     */
    public final float[] falloff;
    public final WhirlAndPinch whirlEffect = new WhirlAndPinch();
    public Bitmap sourceBitmap;
    public final Matrix transform;
    public FaceParams faceParams;
    /**
     * Two ints per pixel, the x then y offset in 16.16 fixed point (65536 is one pixel), at index
     * (y * width + x) * 2.
     */
    public int[] displacement;
    public int effectType = 0;
    public float strength;
    /**
     * Per-cell offsets of the current warp kind and radius, two ints per cell like the map;
     * rebuilt only when one of the cached keys below changes.
     */
    public int[] offsetCache;
    public int cachedWidth;
    public int cachedHeight;
    public int cachedRadius;

    public FaceWarpEffect(final Context context, final int radius) {
        this.drawOverlays = true;
        this.detector = new FaceDetectorHelper(context);
        this.radius = radius;
        this.falloff = new float[this.radius];
        this.transform = new Matrix();
        for (int i = 0; i < this.radius; ++i) {
            // Example with radius 100 and i = 25: sqrt(0.25) = 0.5, cos(PI / 2) = 0, so 0.5 ^ 0.7
            // ≈ 0.62; i = 0 gives exactly 1.
            this.falloff[i] = (float)Math.pow(0.5 * (Math.cos(Math.PI * Math.sqrt((double) i / this.radius)) + 1.0), 0.7);
        }
    }
    
    @Override
    public final Bitmap applyEffect(final Bitmap bitmap) {
        Logger.requireOrThrow("Bitmap must not be null in apply effect", bitmap != null);
        final Bitmap output = BitmapPool.getInstance().obtainBitmap(bitmap);
        this.outputBitmap = output;
        this.sourceBitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        // initBitmap runs only once per effect here; it detects the face, and with no map given it
        // drops the map and clears the overlays.
        if (this.faceParams == null) {
            this.initBitmap(bitmap, null, null);
            // initBitmap obtains an output bitmap of its own; the returned one is kept instead.
            this.outputBitmap = output;
        }
        if (this.displacement != null) {
            // A map left from a bitmap of another size is replaced by an empty one of this size.
            this.displace(bitmap, output, 0, 0, bitmap.getWidth(), bitmap.getHeight(), this.getDisplacement(), 1.0f);
        }
        else {
            // Without a map the source is copied unchanged, as happens right after initBitmap ran
            // without a map.
            BitmapPool.getInstance().canvasFor(output).drawBitmap(bitmap, 0.0f, 0.0f, null);
        }
        return output;
    }

    public final void warpRegion(int centerX, int centerY, int scaleX, int scaleY, int amount, int size, int type, boolean redraw) {
        int[] displacement = this.getDisplacement();
        int width = this.width;
        int height = this.height;
        if (size <= 0) {
            return;
        }
        BitmapPool pool = BitmapPool.getInstance();
        // The warp never reaches past radius, so the offset tables sized from radius always hold
        // the region.
        int regionRadius = Math.min(this.radius, size);
        int left = centerX - regionRadius;
        int right = centerX + regionRadius;
        int top = centerY - regionRadius;
        int bottom = centerY + regionRadius;
        // A square that lies wholly outside the image changes nothing, so these four checks return
        // before any pooled array is taken.
        if (left >= width) {
            return;
        }

        if (right < 0) {
            return;
        }

        if (top >= height) {
            return;
        }

        if (bottom < 0) {
            return;
        }

        // Clamped to the image; startDx..endDx and startDy..endDy below are these edges relative
        // to the centre and can be smaller than the full region.
        int clampedLeft = Math.max(0, left);
        int maxX = width - 1;
        int clampedRight = Math.min(maxX, right);
        int clampedTop = Math.max(0, top);
        int maxY = height - 1;
        int clampedBottom = Math.min(maxY, bottom);
        int endDx = clampedRight - centerX;
        int endDy = clampedBottom - centerY;
        int startDy = clampedTop - centerY;
        // Room for side * side cells at two ints each; the scratch buffer is indexed like the
        // offset table.
        int side = this.radius * 2 + 1;
        int bufferSize = side * (side * 2);
        int[] buffer = pool.obtainIntArray(bufferSize);
        int startDx = clampedLeft - centerX;
        if (this.offsetCache == null) {
            this.offsetCache = pool.obtainIntArray(bufferSize);
            // With effectType at 0 the key check below differs for any nonzero type, so the new
            // table is filled before use.
            this.effectType = 0;
        }

        float[] falloff = this.falloff;
        int[] offsets = this.offsetCache;
        int stride = regionRadius * 2 + 1;
        int radiusSquared = regionRadius * regionRadius;
        // Rebuild the offset table when the effect type, image size or region radius changed
        if (this.effectType != type || this.cachedWidth != width || this.cachedHeight != height || this.cachedRadius != regionRadius) {
            this.effectType = type;
            this.cachedWidth = width;
            this.cachedHeight = height;
            this.cachedRadius = regionRadius;
            int steps = this.radius;
            int extent = Math.min(regionRadius, steps);

            for (int dy = -extent; dy <= extent; ++dy) {
                for (int dx = -extent; dx <= extent; ++dx) {
                    int cell = (dy + regionRadius) * stride + dx + regionRadius;
                    // Squared distance scaled to falloff levels; with radius 100, regionRadius 50,
                    // dx 25 and dy 0: 625 * 100 / 2500 = 25, so falloff[25]. Level 100 and up lies
                    // outside the circle and keeps a zero offset.
                    int level = (dy * dy + dx * dx) * steps / radiusSquared;
                    if (level >= steps) {
                        offsets[cell * 2] = 0;
                        offsets[cell * 2 + 1] = 0;
                    } else {
                        float weight = falloff[level];
                        // 0.1 pixel per unit of weight in 16.16 fixed point, so a cell 20 pixels
                        // out at weight 1 gets 2 pixels.
                        float scaled = weight * 65536.0f * 0.1f;
                        if (type == 0) {
                            throw null;
                        }
                        int offsetX;
                        int offsetY;
                        switch (type - 1) {
                            case 0:
                                // Kind 1 keeps no direction: the value is a shrink factor, up to
                                // half at weight 1, applied to the existing map below.
                                offsetX = Math.min(65536, (int) (weight * 65536.0f * 0.5f));
                                offsetY = Math.min(65536, (int) (weight * 65536.0f * 0.5f));
                                break;
                            case 1:
                                offsetX = (int) scaled;
                                offsetY = offsetX;
                                break;
                            case 2:
                                // Kinds 3 and 4 point along (dx, dy), toward the centre for 3 and
                                // away from it for 4.
                                offsetX = (int) (dx * -scaled);
                                offsetY = (int) (-scaled * dy);
                                break;
                            case 3:
                                offsetX = (int) (dx * scaled);
                                offsetY = (int) (scaled * dy);
                                break;
                            case 4:
                                // Kinds 5 and 6 point at right angles to (dx, dy), in opposite
                                // turning senses.
                                offsetX = (int) (dy * scaled);
                                offsetY = (int) (-scaled * dx);
                                break;
                            case 5:
                                offsetX = (int) (-scaled * dy);
                                offsetY = (int) (scaled * dx);
                                break;
                            default:
                                offsetX = 0;
                                offsetY = 0;
                        }

                        offsets[cell * 2] = offsetX;
                        offsets[cell * 2 + 1] = offsetY;
                    }
                }
            }
        }
        for (int dy = startDy; dy <= endDy; ++dy) {
            for (int dx = startDx; dx <= endDx; ++dx) {
                int x = centerX + dx;
                int y = centerY + dy;
                int pixel = y * width + x;
                int index = ((dy + regionRadius) * stride + dx + regionRadius) * 2;
                int offsetX = offsets[index];
                int indexY = index + 1;
                int offsetY = offsets[indexY];
                // Cells outside the circle keep the map's current value, so the buffer holds every
                // cell that the copy below writes back.
                if (offsetX == 0 && offsetY == 0) {
                    int source = pixel * 2;
                    buffer[index] = displacement[source];
                    buffer[indexY] = displacement[source + 1];
                }
                else {
                    // Kind 2 is scaled per axis by scaleX and scaleY, the direction kinds by
                    // amount; kind 1 stays a factor.
                    if (type == 2) {
                        offsetY *= scaleY;
                        offsetX *= scaleX;
                    }
                    else if (type != 1) {
                        offsetX *= amount;
                        offsetY *= amount;
                    }

                    float fade = 1.0F;
                    int newX;
                    int newY;
                    if (type == 1) {
                        // Example: offsetX 32768 gives factor 0.5, halving the existing offset of
                        // this pixel.
                        float factor = 1.0F - offsetX / 65536.0F;
                        int source = pixel * 2;
                        newX = (int) (displacement[source] * factor);
                        newY = (int) (displacement[source + 1] * factor);
                    }
                    else {
                        // Fade the offsets out near the image borders
                        float margin = regionRadius * 0.2F;
                        // Within margin pixels of an edge the offset shrinks linearly, using the
                        // nearest edge; with regionRadius 50 the margin is 10, and x = 4 gives
                        // fade 0.4.
                        float distLeft = x;
                        if (distLeft < margin) {
                            fade = distLeft / margin;
                        }

                        float distTop = y;
                        if (distTop < margin) {
                            float ratio = distTop / margin;
                            if (ratio < fade) {
                                fade = ratio;
                            }
                        }

                        float distRight = width - dx - centerX - 1;
                        if (distRight < margin) {
                            float ratio = distRight / margin;
                            if (ratio < fade) {
                                fade = ratio;
                            }
                        }

                        float distBottom = height - dy - centerY - 1;
                        if (distBottom < margin) {
                            float ratio = distBottom / margin;
                            if (ratio < fade) {
                                fade = ratio;
                            }
                        }

                        int fadedX = (int) (offsetX * fade);
                        int fadedY = (int) (offsetY * fade);
                        // The sample point is this pixel moved by the new offset, in 16.16 fixed
                        // point.
                        int sampleX = (x << 16) + fadedX;
                        int sampleY = (y << 16) + fadedY;
                        int baseX;
                        int baseY;

                        // Bilinear sample of the existing displacement at the 16.16 fixed point position
                        if (sampleX >= 0 && sampleX < maxX << 16 && sampleY >= 0 && sampleY < maxY << 16) {
                            // The strict upper bounds keep the right and lower neighbours read
                            // below inside the map; the low 16 bits of fadedX equal those of
                            // sampleX because x << 16 has none.
                            float fracX = (fadedX & 0xFFFF) / 65536.0F;
                            float fracY = (0xFFFF & fadedY) / 65536.0F;
                            int topRow = ((sampleY >> 16) * width + (sampleX >> 16)) * 2;
                            int topLeftX = displacement[topRow];
                            float topX = (displacement[topRow + 2] - topLeftX) * fracX + topLeftX;
                            int bottomRow = width * 2 + topRow;
                            int bottomLeftX = displacement[bottomRow];
                            float bottomX = (displacement[bottomRow + 2] - bottomLeftX) * fracX + bottomLeftX;
                            int topLeftY = displacement[topRow + 1];
                            float topY = (displacement[topRow + 3] - topLeftY) * fracX + topLeftY;
                            int bottomLeftY = displacement[bottomRow + 1];
                            float bottomY = (displacement[bottomRow + 3] - bottomLeftY) * fracX + bottomLeftY;
                            baseX = (int) ((bottomX - topX) * fracY + topX);
                            baseY = (int) ((bottomY - topY) * fracY + topY);
                        }
                        else {
                            // A sample point off the image adds no existing offset, so only the
                            // new one remains.
                            baseY = 0;
                            baseX = 0;
                        }

                        // The existing warp taken at the moved point plus the new offset, so
                        // successive warps build on each other.
                        newX = baseX + fadedX;
                        newY = baseY + fadedY;
                    }
                    // Keeps the pixel the offset points at inside the image; example: x = 5 with
                    // newX >> 16 = -8 gives column -3, so newX becomes -5 << 16, pointing at
                    // column 0.
                    int targetX = (newX >> 16) + centerX + dx;
                    if (targetX < 0) {
                        newX = -centerX - dx << 16;
                    }
                    else if (targetX >= width) {
                        newX = maxX - centerX - dx << 16;
                    }

                    int targetY = (newY >> 16) + centerY + dy;
                    if (targetY < 0) {
                        newY = -centerY - dy << 16;
                    }
                    else if (targetY >= height) {
                        newY = maxY - centerY - dy << 16;
                    }

                    buffer[index] = newX;
                    buffer[indexY] = newY;
                }
            }
        }

       // Written back only after the whole region is computed, because the bilinear sampling above
       // reads neighbours that in-place writes would already have changed; each row copies (endDx
       // - startDx + 1) pixel pairs.
       for (int dy = startDy; dy <= endDy; ++dy) {
          System.arraycopy(buffer, ((dy + regionRadius) * stride + startDx + regionRadius) * 2, displacement, ((centerY + dy) * width + (centerX + startDx)) * 2, (endDx - startDx + 1) * 2);
       }

       // The scratch buffer goes back to the pool on every call that gets this far; offsetCache is
       // kept for the next warp.
       synchronized(pool) {
          if (!pool.intArrayPool.release(buffer)) {
             Logger.reportError("Trying to free int array that is already freed.");
          }
       }

       // Right and bottom are passed one past the last changed pixel, so only the changed
       // rectangle is redrawn at full strength.
       if (redraw) {
          this.displace(this.sourceBitmap, this.outputBitmap, centerX + startDx, centerY + startDy, centerX + endDx + 1, centerY + endDy + 1, displacement, 1.0F);
       }
    }

    public final void displace(final Bitmap source, final Bitmap target, final int left, final int top, final int right, final int bottom, final int[] displacement, final float amount) {
        // The strength is passed scaled to 256, so 1.0 gives 256 and 0.5 gives 128.
        this.whirlEffect.displaceNative(source, target, left, top, right, bottom, displacement, (int)(256.0f * amount));
        // Draw a single pixel of the target onto itself
        BitmapPool.getInstance().canvasFor(target).drawBitmap(target, new Rect(0, 0, 1, 1), new Rect(0, 0, 1, 1), null);
    }

    public final int[] getDisplacement() {
        // The map is replaced whenever the bitmap size changed, and zero-filled so an array from
        // the pool starts as no warp.
        if (this.displacement == null || this.displacement.length != this.width * 2 * this.height) {
            this.displacement = null;
            final BitmapPool pool = BitmapPool.getInstance();
            final int size = this.width * 2 * this.height;
            this.displacement = pool.obtainIntArray(size);
            Arrays.fill(this.displacement, 0);
        }
        // get int array of width*2*height length
        // initialize all fields to 0
        return this.displacement;
    }

    public final void initBitmap(final Bitmap sourceBitmap, final FaceParams faceParams, final int[] displacement) {
        Logger.requireOrThrow("Bitmap must not be null in initBitmap", sourceBitmap != null);
        this.sourceBitmap = sourceBitmap;
        this.width = sourceBitmap.getWidth();
        this.height = sourceBitmap.getHeight();
        // Zero never matches the kind of a real warp, so the next warpRegion rebuilds its offset
        // table.
        this.effectType = 0;
        // A given map of the right length is kept as the live map and is changed in place by later
        // warps.
        if (displacement != null) {
            if (displacement.length == this.width * this.height * 2) {
                this.displacement = displacement;
            }
            else {
                Logger.warnError("Illegal size of displacement map: " + displacement.length + " instead of " + this.width * this.height * 2);
                this.resetDisplacement(true);
            }
        }
        else {
            // Clears the overlays too, so they must be added again after each initBitmap without a
            // valid map.
            this.resetDisplacement(true);
        }
        this.outputBitmap = BitmapPool.getInstance().obtainBitmap(sourceBitmap);
        if (faceParams == null) {
            final FaceDetectorHelper.DetectionState detectionState = new FaceDetectorHelper.DetectionState();
            this.detector.detect(detectionState, sourceBitmap);
            // Detects the face on the source bitmap when no params are given.
            this.faceParams = new FaceParams(detectionState.result);
        }
        else {
            final int width = this.width;
            final int height = this.height;
            final int paramsWidth = faceParams.width;
            // Params for another size are scaled by the width ratio on both axes; params of
            // 500x400 on a 1000x800 bitmap give scale 2 and ratio 1, and a ratio off by more than
            // 1% only logs a warning.
            if (paramsWidth != width || faceParams.height != height) {
                Logger.requireOrThrow("params.width == 0", paramsWidth != 0);
                final float scale = (float) width / faceParams.width;
                final double ratio = scale / ((float) height / faceParams.height);
                if (ratio < 0.99 || ratio > 1.01) {
                    Logger.warnError("Bitmap ratio does not match ratio of face parameters");
                }
                // Calls scale on the given params object itself, which is then kept as this
                // effect's params.
                faceParams.scale(scale, scale);
            }
            this.faceParams = faceParams;
        }
        // Map the points of the default face onto the points of this face
        final FaceParams params = this.faceParams;
        final Matrix transform = this.transform;
        final float[] src = transformPoints(new FaceParams(FaceDefaults.defaultParams));
        final float[] dst = transformPoints(params);
        // With a count of 3 only the eyes and chin are read, which gives an affine map; the mouth
        // pair is passed but unused.
        transform.setPolyToPoly(src, 0, dst, 0, 3);
        this.loadOverlayBitmaps();
    }

    /** Left eye, right eye, chin and mouth, as x/y pairs for Matrix.setPolyToPoly. */
    private static float[] transformPoints(final FaceParams face) {
        return new float[] {face.leftEye[0], face.leftEye[1], face.rightEye[0], face.rightEye[1],
                face.chin[0], face.chin[1], face.mouth[0], face.mouth[1]};
    }

    public final void loadOverlayBitmaps() {
        for (final OverlayItem overlayItem : this.overlays) {
            final Matrix transform = this.transform;
            final LandmarkAlgorithm algorithm = (LandmarkAlgorithm) overlayItem.algorithm;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoded at the resource's own pixel size in full ARGB, without density scaling.
            options.inDither = false;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            algorithm.bitmap = BitmapFactory.decodeResource(overlayItem.context.getResources(), algorithm.resourceId, options);
            // Bounds an overlay already has are kept; otherwise they cover the whole decoded
            // bitmap.
            if (algorithm.bounds == null) {
                algorithm.bounds = new RectF(0.0F, 0.0F, algorithm.bitmap.getWidth(), algorithm.bitmap.getHeight());
            }
            // Places the overlay at full strength through the default-to-face matrix.
            overlayItem.update(1.0F, transform);
        }
    }

    public final void resetDisplacement(final boolean clearOverlays) {
        if (clearOverlays) {
            this.overlays.clear();
        }
        // The next getDisplacement call allocates a new zero-filled map.
        this.displacement = null;
    }

    public final void draw(final float strength) {
        this.strength = strength;
        final Canvas canvas = BitmapPool.getInstance().canvasFor(this.outputBitmap);
        if (this.displacement != null) {
            // The whole image is redrawn with the map scaled by strength, so 0 shows the source
            // unwarped.
            this.displace(this.sourceBitmap, this.outputBitmap, 0, 0, this.width, this.height, this.displacement, strength);
        }
        else {
            canvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);
        }
        if (this.drawOverlays) {
            for (final OverlayItem overlayItem : this.overlays) {
                overlayItem.update(strength, this.transform);
                // postMatrix is applied after the matrix set by update.
                if (overlayItem.postMatrix != null) {
                    overlayItem.drawMatrix.postConcat(overlayItem.postMatrix);
                }
                final Matrix matrix = overlayItem.drawMatrix;
                final LandmarkAlgorithm algorithm = (LandmarkAlgorithm) overlayItem.algorithm;
                final Paint paint = algorithm.paint;
                // Alpha moves from startAlpha at strength 0 to endAlpha at 1; with 0 and 255 at
                // strength 0.5 it gives 127.5, rounded to 128.
                paint.setAlpha(Math.round(overlayItem.startAlpha * (1.0f - strength) + strength * overlayItem.endAlpha));
                canvas.drawBitmap(algorithm.bitmap, matrix, paint);
            }
        }
    }
}
