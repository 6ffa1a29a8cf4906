/*
 * A click expands a hidden TextView's width, or collapses a shown one, over 200 ms, and ignores
 * clicks while an animation is still running.
 */
package app.ads;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import anim.CollapseWidthAnimation;
import anim.ExpandWidthAnimation;
import anim.ToggleAnimations;

/**
 * Listener to toggle the visibility of a TextView via simple click.
 */
public final class ToggleVisibilityClickListener implements View.OnClickListener {
    public final TextView textView;
    public final ToggleAnimations animator;

    public ToggleVisibilityClickListener(TextView textView, ToggleAnimations animator) {
        this.textView = textView;
        this.animator = animator;
    }

    @Override
    public final void onClick(View v) {
        if (textView.getVisibility() == View.GONE) {
            // Clicks during a running animation are ignored, so repeated taps cannot restart it
            // midway.
            if (textView.getAnimation() == null || textView.getAnimation().hasEnded()) {
                // Measuring with 0, 0 (unspecified) gives the text's natural width, which the
                // animation uses as its size.
                textView.measure(0, 0);
                int measuredWidth = textView.getMeasuredWidth();
                Animation animation = new ExpandWidthAnimation(textView, measuredWidth);
                textView.setVisibility(View.VISIBLE);
                // The view becomes visible at a width of 1, so the expansion grows from almost
                // nothing to the measured width.
                textView.getLayoutParams().width = 1;
                textView.requestLayout();
                animation.setDuration(200L);
                textView.startAnimation(animation);
            }
        } else {
            if (textView.getAnimation() == null || textView.getAnimation().hasEnded()) {
                textView.measure(0, 0);
                int measuredWidth = textView.getMeasuredWidth();
                Animation animation = new CollapseWidthAnimation(textView, measuredWidth);
                // This method leaves the view VISIBLE while collapsing; it never sets GONE itself.
                textView.setVisibility(View.VISIBLE);
                animation.setDuration(200L);
                textView.startAnimation(animation);
            }
        }
    }
}
