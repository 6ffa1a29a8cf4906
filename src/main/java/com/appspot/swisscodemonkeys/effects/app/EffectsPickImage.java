/*
 * Specializes the shared image picker screen: its pick button gets an EffectsPickClickListener
 * bound to this activity, and its text view shows the PICK_IMAGE_TEXT string.
 */
package com.appspot.swisscodemonkeys.effects.app;

import android.widget.Button;
import android.widget.TextView;

import com.appspot.swisscodemonkeys.imagepick.ImagePickerActivity;
import com.appspot.swisscodemonkeys.res.Strings;

public class EffectsPickImage extends ImagePickerActivity {
  @Override
  protected final void setupButton(Button button) {
    button.setOnClickListener(new EffectsPickClickListener(this));
  }

  @Override
  protected final void setupTextView(TextView pickImageTextView) {
    pickImageTextView.setText(getString(Strings.PICK_IMAGE_TEXT));
  }

}
