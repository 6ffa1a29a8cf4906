/*
 * An image button, built from layout attributes, that runs a ShowOfferwallTask for its host when
 * tapped.
 */
package com.zalnonex.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import app.ads.ShowOfferwallTask;

/**
 * The icon ad: a small button that opens the app's offer wall.
 */
public class IconAdUnit extends ImageButton {
    public static final int DEFAULT_FLAGS = 0;

    public IconAdUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's context must be an Activity, or this cast throws ClassCastException
                // on the first tap.
                new ShowOfferwallTask((Activity) getContext()).run();
            }
        });
    }
}
