/*
 * Runs an editing step on an image received through ImagePassingActivity's image field. It turns
 * the effect names in the intent into ImageEffect objects, shows them with the image in an
 * EditImageView and listens for changes. From here the user can start a crop (request 1) or a
 * single effect (request 2). Each OK result replaces the current image, and finishWithImage hands
 * the final image back to the caller.
 */
package com.appspot.swisscodemonkeys.effects.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.appspot.swisscodemonkeys.R;
import com.appspot.swisscodemonkeys.image.ImagePassingActivity;
import com.appspot.swisscodemonkeys.image.effects.ImageEffects;
import com.appspot.swisscodemonkeys.image.effects.ImageEffect;

import crop.CropImage;

import java.util.ArrayList;
import java.util.List;

public class EditImageActivity extends ImagePassingActivity {
  private static final String TAG = EditImageActivity.class.getSimpleName();
  
  private ImageEffects imageEffects;

  private EditImageView editView;
  private CropParameters cropParameters;
  private List effects;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    imageEffects = new ImageEffects(this);
    editView = new EditImageView(this);
    setContentView(R.layout.edit_image_activity);
    editView = (EditImageView) findViewById(R.id.edit_image_view);

    Intent intent = getIntent();
    cropParameters = intent.getParcelableExtra("cropParameters");
    // The intent must carry an "effects" array, since its length is read without a null check.
    String[] effectNames = intent.getStringArrayExtra("effects");

    effects = new ArrayList(effectNames.length);
    // Names that ImageEffects does not know are left out, so the list can be shorter than the
    // array and its positions follow only the names that were found.
    for (int i = 0; i < effectNames.length; i++) {
      ImageEffect effect = imageEffects.getEffect(effectNames[i]);
      if (effect == null) {
        // Unknown effect names are skipped.
        String message = "effect == null for name: "
            + effectNames[i];
      } else {
        effects.add(effect);
      }
    }
    
    editView.setEffects(effects, true);
    editView.setImage(image);

    editView.addListener(new ImageChangeListener(this));
  }


  /**
   * The image is set as the passed image before the OK result, so the caller reads it after this
   * activity finishes.
   */
  protected final void finishWithImage() {
    ImagePassingActivity.setPassedImage(image, false);
    setResult(RESULT_OK);
    finish();
  }

  protected final void startEffect(ImageEffect effect) {
    Intent effectActivity = new Intent(this, ImageEffectActivity.class);
    effectActivity.putExtra("effectName", effect.getName());
    // The image has to be handed over before the activity starts, because that activity reads it
    // from ImageEffectActivity.
    ImageEffectActivity.setPassedImage(image, true);
    startActivityForResult(effectActivity, 2);
  }

  protected final void startCrop() {
    Intent cropIntent = new Intent(this, CropImage.class);
    cropParameters.applyTo(cropIntent);
    cropIntent.putExtra("passInVariable", true);
    CropImage.setInputImage(image);
    startActivityForResult(cropIntent, 1);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Bitmap result = null;
    // Other request codes and results that are not OK leave the current image unchanged.
    if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
      if (requestCode == 1) {
        result = CropImage.getCroppedImage();
      } else {
        result = ImageEffectActivity.getResultImage();
      }
      image = result;
      editView.setImage(image);
    }
  }

  /**
   * Holds the crop settings in a Bundle that travels between activities as a Parcelable and is
   * copied into a crop intent through applyTo.
   */
  public static class CropParameters implements Parcelable {
    public CropParameters() {
      extras = new Bundle();
    }

    /**
     * Values that are missing fall back to defaults: 0 for the sizes and aspects, true for the
     * three flags. For example, an empty Bundle gives aspect 0:0, and the output format is JPEG
     * unless one is set.
     */
    public final void applyTo(Intent intent) {
      intent.putExtra("aspectX", extras.getInt("aspectX", 0));
      intent.putExtra("aspectY", extras.getInt("aspectY", 0));
      intent.putExtra("outputX", extras.getInt("outputX", 0));
      intent.putExtra("outputY", extras.getInt("outputY", 0));
      intent.putExtra("scale", extras.getBoolean("scale", true));
      intent.putExtra("scaleUpIfNeeded",
          extras.getBoolean("scaleUpIfNeeded", true));
      intent.putExtra("noFaceDetection",
          extras.getBoolean("noFaceDetection", true));

      String outputFormatString = extras.getString("outputFormat");
      Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
      if (outputFormatString != null) {
        // The stored string must match a CompressFormat constant name such as "PNG"; valueOf
        // throws for any other value.
        outputFormat = Bitmap.CompressFormat.valueOf(outputFormatString);
      }
      intent.putExtra("outputFormat", outputFormat.name());
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The Bundle is the only state, and the Parcel constructor below reads it back with
      // readBundle.
      dest.writeBundle(extras);
    }

    private Bundle extras;

    /**
     * Creator for crop parameter parcels.
     */
    public static final Parcelable.Creator CREATOR = new CropParametersCreator();

    public CropParameters(Parcel source) {
      extras = source.readBundle();
    }
  }
}
