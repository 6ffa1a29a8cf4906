package com.appspot.swisscodemonkeys.effects.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class EditImageActivity$CropParameters implements Parcelable {
  public EditImageActivity$CropParameters() {
    extras = new Bundle();
  }

  /**
   * Copies crop settings into the intent, filling defaults where unset: zero sizes, scaling on,
   * face detection off, JPEG output.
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
      // valueOf throws on a name that is not a CompressFormat constant.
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
    dest.writeBundle(extras);
  }
  
  private Bundle extras;

  /**
   * Creator for crop parameter parcels.
   */
  public static final Parcelable.Creator CREATOR = new CropParametersCreator();

  public EditImageActivity$CropParameters(Parcel source) {
    extras = source.readBundle();
  }
}
