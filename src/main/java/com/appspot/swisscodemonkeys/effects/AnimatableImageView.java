/*
 * Image view that notifies a listener each time it draws, after the superclass has painted the
 * image. The listener type is an empty marker interface. onDraw casts it to CallbackAdapter and
 * calls markLoaded, so only CallbackAdapter instances can be set without a ClassCastException.
 */
package com.appspot.swisscodemonkeys.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.ads.CallbackAdapter;

/**
 * An image view that knows when its contents have actually been drawn onto the canvas.
 */
public class AnimatableImageView extends AppCompatImageView {
    public OnFinishedDrawingListener onFinishedDrawingListener;

    public AnimatableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no listener set, drawing proceeds without any notification.
        if (onFinishedDrawingListener != null) {
            ((CallbackAdapter) onFinishedDrawingListener).markLoaded();
        }
    }

    public void setOnFinishedDrawingListener(OnFinishedDrawingListener onFinishedDrawingListener) {
        this.onFinishedDrawingListener = onFinishedDrawingListener;
    }

    public interface OnFinishedDrawingListener {
    }
}
