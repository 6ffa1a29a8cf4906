/*
 * Declares displaceNative, whose body is in native code; it takes source and target bitmaps, whirl
 * and pinch parameters and a center array.
 */
package com.appspot.swisscodemonkeys.image.effects;

import android.graphics.Bitmap;

import java.io.Serializable;

public  class WhirlAndPinch implements Serializable {

    public native void displaceNative(
            Bitmap currentHandle, Bitmap targetHandle, int whirlRadius, int pinchRadius,
            int whirlScale, int pinchAmount, int[] center, int bitmapHandle);
}
