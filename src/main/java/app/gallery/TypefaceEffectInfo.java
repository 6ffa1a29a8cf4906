/*
 * Face effect configuration that also carries a Typeface; the other five arguments pass unchanged
 * to FaceEffectConfig.
 */
package app.gallery;

import android.graphics.Typeface;

import app.face.FaceEffectConfig;

public final class TypefaceEffectInfo extends FaceEffectConfig {
  public final Typeface typeface;

  public TypefaceEffectInfo(
      String path, String thumbnailId, String label, String name,
      FaceEffectConfig.FaceGuide faceGuide, Typeface typeface) {
    super(path, thumbnailId, label, name, faceGuide);
    this.typeface = typeface;
  }
}
