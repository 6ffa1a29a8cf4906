package app.face;

/**
 * Ear and chin points of a full-face marking. The ears are the ear markers' own coordinates; the
 * chin is copied from the chin marker by update().
 */
public final class FaceFeatures {
  public final float[] leftEar;
  public final float[] rightEar;
  public final float[] chinMarker;
  public final float[] chin = new float[2];

  public FaceFeatures(float[] leftEar, float[] rightEar, float[] chinMarker) {
    this.leftEar = leftEar;
    this.rightEar = rightEar;
    this.chinMarker = chinMarker;
    update();
  }

  /**
   * Copies the chin marker's point rather than sharing its array. Call this again after the marker
   * moves so that chin follows it.
   */
  public void update() {
    chin[0] = chinMarker[0];
    chin[1] = chinMarker[1];
  }
}
