package app.markers;

import app.cache.EditSession;
import app.face.FaceFeatures;

/**
 * The face markers of the marking screen for the session's image. In full-face mode the ears are
 * marked as well.
 */
public final class EditState {
  public final EditSession editor;
  public final MarkerView.Point leftEye;
  public final MarkerView.Point rightEye;
  public final MarkerView.Point mouth;
  public final MarkerView.Point chin;
  public final boolean fullFace;
  public final FaceFeatures features;

  /**
   * Pass null features for eye, mouth and chin marking only. fullFace is derived from features
   * alone and cannot be set separately.
   */
  public EditState(EditSession editor, MarkerView.Point leftEye, MarkerView.Point rightEye,
      MarkerView.Point mouth, MarkerView.Point chin, FaceFeatures features) {
    this.editor = editor;
    this.leftEye = leftEye;
    this.rightEye = rightEye;
    this.mouth = mouth;
    this.chin = chin;
    this.features = features;
    this.fullFace = features != null;
  }
}
