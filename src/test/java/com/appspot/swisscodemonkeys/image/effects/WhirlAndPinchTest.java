/*
 * Runs the native displacement warp on a 4x1 bitmap of four reds and checks which color each
 * target pixel gets. The field holds an x,y offset pair per pixel in 16.16 fixed point. Amount 256
 * moves pixels fully and 128 blends half.
 */
package com.appspot.swisscodemonkeys.image.effects;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native warp that the app's start loads (ImageEffects.init). */
@RunWith(RobolectricTestRunner.class)
public class WhirlAndPinchTest {
    static final int[] COLORS = {0xff000000, 0xff400000, 0xff800000, 0xffc00000};

    static int[] warp(int[] displacement, int amount, int left, int right) {
        Bitmap source = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        source.setPixels(COLORS, 0, 4, 0, 0, 4, 1);
        Bitmap target = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        // Green marks any pixel that the warp leaves unwritten.
        target.eraseColor(0xff00ff00);
        // The rectangle spans columns from left up to but not including right, in row 0.
        new WhirlAndPinch().displaceNative(source, target, left, 0, right, 1, displacement, amount);
        int[] out = new int[4];
        target.getPixels(out, 0, 4, 0, 0, 4, 1);
        return out;
    }

    @Test
    public void pixelsMoveByTheFieldAndClampAtTheEdge() {
        // Every pixel samples one pixel to its right (16.16 fixed point); the last one clamps.
        int[] field = {1 << 16, 0, 1 << 16, 0, 1 << 16, 0, 1 << 16, 0};
        int[] out = warp(field, 256, 0, 4);
        assertEquals(COLORS[1], out[0]);
        assertEquals(COLORS[2], out[1]);
        assertEquals(COLORS[3], out[2]);
        // Pixel 3 samples x=4, which is past the edge, so it keeps the last color.
        assertEquals(COLORS[3], out[3]);
    }

    @Test
    public void halfAmountBlendsAndPixelsOutsideTheRectangleStay() {
        int[] field = {1 << 16, 0, 1 << 16, 0, 1 << 16, 0, 1 << 16, 0};
        int[] out = warp(field, 128, 1, 3);
        assertEquals(0xff00ff00, out[0]);
        // Pixel 1 mixes its own 0x40 with the sampled 0x80 at half amount, giving 0x60.
        assertEquals(0xff600000, out[1]);
        assertEquals(0xffa00000, out[2]);
        assertEquals(0xff00ff00, out[3]);
    }
}
