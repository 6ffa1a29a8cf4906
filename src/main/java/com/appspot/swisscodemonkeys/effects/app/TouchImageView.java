/*
 * Image view that pans and pinch-zooms its display matrix and can report one-finger drags to a
 * SingleTouchHandler. Each touch event records the centroid of all pointers in screen and image
 * space while keeping the previous values. It then runs the drag state machine, the scale detector
 * and the pan step in that order. With a handler set, one-finger gestures belong to the handler
 * and only multi-finger gestures move the image; quick and stylus scaling are turned off for the
 * same reason. Each lift or cancel ends with settle.
 */
package com.appspot.swisscodemonkeys.effects.app;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import widgets.ZoomImageViewBase;

public class TouchImageView extends ZoomImageViewBase {

    public interface SingleTouchHandler {
        void onMultiTouch(boolean down);

        void onTouchDown();

        void onTouchMove();
    }

    /**
     * Centroid of the current event in view coordinates; the image arrays hold the same point
     * mapped through getScreenToImageMatrix, and the last arrays hold the previous event's values.
     */
    public final float screenTouch[] = new float[2];
    public final float imageTouch[] = new float[2];
    public final float lastScreenTouch[] = new float[2];
    public final float lastImageTouch[] = new float[2];

    public SingleTouchHandler singleTouchHandler;
    public boolean dragging;
    public ScaleGestureDetector scaleDetector;
    /**
     * Pointer count of the previous event, so panning happens only while the count stays the same.
     */
    public int lastPointerCount;

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Movement is on by default, so the scale detector exists from construction.
        setAllowMoving(true);
    }

    public float getImageTouchX() {
        return imageTouch[0];
    }

    public float getImageTouchY() {
        return imageTouch[1];
    }

    public float getLastImageTouchX() {
        return lastImageTouch[0];
    }

    public float getLastImageTouchY() {
        return lastImageTouch[1];
    }

    public float getLastScreenTouchX() {
        return lastScreenTouch[0];
    }

    public float getLastScreenTouchY() {
        return lastScreenTouch[1];
    }

    public float getScreenTouchX() {
        return screenTouch[0];
    }

    public float getScreenTouchY() {
        return screenTouch[1];
    }

    public void setAllowMoving(boolean allowMoving) {
        if (allowMoving) {
            scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public final boolean onScale(ScaleGestureDetector detector) {
                    // Scales about the gesture's focus point, which keeps that point fixed on
                    // screen; a factor of 1.1 grows the image by 10% around it.
                    displayMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                            detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                    return true;
                }

                @Override
                public final boolean onScaleBegin(ScaleGestureDetector detector) {
                    // Returning true lets the detector go on to deliver onScale calls.
                    return true;
                }

                @Override
                public final void onScaleEnd(ScaleGestureDetector detector) {
                    // Ignored.
                }
            });
            // Applies the current handler's quick-scale setting to the new detector.
            updateQuickScale();
        } else {
            scaleDetector = null;
        }
    }

    public void setSingleTouchHandler(SingleTouchHandler singleTouchHandler) {
        this.singleTouchHandler = singleTouchHandler;
        updateQuickScale();
    }

    public final void updateQuickScale() {
        if (scaleDetector == null) {
            return;
        }

        // Try to prevent the stupid quick scaling.
        final int sdk = Build.VERSION.SDK_INT;
        // Quick scale (double tap, then drag) is a one-finger gesture, so it is off whenever a
        // handler takes one-finger input.
        scaleDetector.setQuickScaleEnabled(singleTouchHandler == null);

        // setStylusScaleEnabled exists only from API 23.
        if (sdk >= Build.VERSION_CODES.M) {
            scaleDetector.setStylusScaleEnabled(singleTouchHandler == null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pendingFit = null;
        // Copy current touch position into last.
        float x = 0;
        float y = 0;
        // Averages all pointers: fingers at (100,200) and (300,400) give (200,300).
        for (int i = 0; i < event.getPointerCount(); i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= event.getPointerCount();
        y /= event.getPointerCount();
        lastScreenTouch[0] = screenTouch[0];
        lastScreenTouch[1] = screenTouch[1];
        lastImageTouch[0] = imageTouch[0];
        lastImageTouch[1] = imageTouch[1];

        // Update current touch position.
        screenTouch[0] = x;
        screenTouch[1] = y;
        imageTouch[0] = x;
        imageTouch[1] = y;
        getScreenToImageMatrix().mapPoints(imageTouch);

        // Detect single fingers.
        if (singleTouchHandler != null) {
            if (!dragging) {
                // A drag starts only on a one-finger down; later events go to the handler until a
                // second finger, the lift or a cancel ends it.
                if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
                    dragging = true;
                    singleTouchHandler.onTouchDown();
                }
            } else {
                if (event.getPointerCount() > 1) {
                    dragging = false;
                    // True tells the handler that a second finger ended the drag; false below
                    // means a lift or cancel ended it.
                    singleTouchHandler.onMultiTouch(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    dragging = false;
                    singleTouchHandler.onMultiTouch(false);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    singleTouchHandler.onTouchMove();
                }
            }
        }
        if (scaleDetector != null) {
            // Let scale detector see everything.
            scaleDetector.onTouchEvent(event);

            // Move the image when there is no single touch handler and no scaling in progress,
            // or when using multiple fingers.
            if ((singleTouchHandler == null
                    && !scaleDetector.isInProgress())
                            || event.getPointerCount() > 1) {
                // Skips the first move after a finger is added or lifted. One finger at x=100
                // joined by one at 300 moves the centroid to 200, which would otherwise jump the
                // image by 100.
                if (event.getPointerCount() == lastPointerCount) {
                    if (((event.getAction() == MotionEvent.ACTION_MOVE))) {
                        displayMatrix.postTranslate(
                                screenTouch[0] - lastScreenTouch[0],
                                screenTouch[1] - lastScreenTouch[1]);
                        applyMatrix();
                    }
                }
            }
        }
        // Settle the image when the finger is lifted or the gesture is cancelled.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            settle(false, true);
        }

        lastPointerCount = event.getPointerCount();
        // Consuming every event keeps the following moves and lifts coming to this view.
        return true;
    }
}
