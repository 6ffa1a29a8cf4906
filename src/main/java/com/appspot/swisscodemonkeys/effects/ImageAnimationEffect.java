package com.appspot.swisscodemonkeys.effects;

import app.ads.CallbackAdapter;

import animation.AnimationBase;

/**
 * Base for image animation effects that are tied to the drawing of an {@link AnimatableImageView}.
 */
public abstract class ImageAnimationEffect extends AnimationBase {

    /**
     * Whether the first update is still to come.
     */
    public boolean pending = true;

    public ImageAnimationEffect(AnimatableImageView view) {
        // Registers this effect with the view, replacing any listener set before.
        view.setOnFinishedDrawingListener(new CallbackAdapter(this));
    }

    @Override
    public final synchronized void update() {
        // Non-continuous effects run one update; later calls are ignored.
        if (!continuous && !pending) {
            return;
        }
        pending = false;
        super.update();
    }
}
