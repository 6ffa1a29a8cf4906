package com.appspot.swisscodemonkeys.warp;

import android.app.Activity;
import android.graphics.Bitmap;

import app.face.FaceDefaults;
import app.face.FaceDetectorHelper;
import app.face.FaceFeatures;
import app.face.FaceParams;
import app.gallery.ActivityHolderBase;
import app.markers.CropContract;
import app.markers.EditState;
import app.markers.MarkerView;

import com.appspot.swisscodemonkeys.warp.helpers.CroppableMoveMarkerView;

/**
 * Presenter of the face-marking screen: shows the session's image with the markers of the face
 * found on it, or of the default face when none is found, and carries on after a video ad.
 */
public class FaceEffectsMarkerPresenter extends CropSubmitter {
  public final MarkerActivity screen;

  public FaceEffectsMarkerPresenter(Activity activity, CropContract.CropView cropView,
      MarkerActivity screen, ActivityHolderBase navigator) {
    super(activity, cropView, navigator);
    this.screen = screen;
  }

  /**
   * Returns false when the session holds no image. Face parameters of another size are scaled by
   * the width ratio; the default face is stretched to the image.
   */
  public boolean showMarkers() {
    Bitmap bitmap = editor.bitmap;
    if (bitmap == null) {
      return false;
    }
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    FaceParams face = editor.getFaceParams();
    if (face == null) {
      FaceDetectorHelper.DetectionState detection = new FaceDetectorHelper.DetectionState();
      faceDetector.detect(detection, bitmap);
      // Without a finished detection, the default face is used, stretched on each axis to the
      // image.
      if (detection.pending) {
        face = new FaceParams(FaceDefaults.defaultParams);
        face.scale((float) width / face.width, (float) height / face.height);
      } else {
        face = new FaceParams(detection.result);
      }
    } else if (face.width != width && face.width != 0) {
      // The zero check avoids dividing by zero. One factor, taken from the width, keeps
      // proportions: params for 500 px on a 1000 px image scale by 2.
      float scale = (float) width / face.width;
      face.scale(scale, scale);
    }

    MarkerView.Point leftEye = new MarkerView.Point(face.leftEye[0], face.leftEye[1], "left eye");
    MarkerView.Point rightEye = new MarkerView.Point(face.rightEye[0], face.rightEye[1], "right eye");
    MarkerView.Point mouth = new MarkerView.Point(face.mouth[0], face.mouth[1], "mouth");
    MarkerView.Point chin = new MarkerView.Point(face.chin[0], face.chin[1], "chin");
    CroppableMoveMarkerView view = screen.markerView;
    // Cleared first so repeated calls don't stack markers.
    view.clearMarkers();
    view.addMarker(leftEye);
    view.addMarker(rightEye);
    view.addMarker(mouth);
    view.addMarker(chin);
    // Stays null without ears, so EditState gets no full-face features.
    FaceFeatures features = null;
    // Full-face mode when the face came with its ears.
    if (face.proto.hasLeftEar()) {
      MarkerView.Point leftEar = new MarkerView.Point(face.leftEar[0], face.leftEar[1], "left ear");
      MarkerView.Point rightEar = new MarkerView.Point(face.rightEar[0], face.rightEar[1], "right ear");
      view.addMarker(leftEar);
      view.addMarker(rightEar);
      features = new FaceFeatures(leftEar.coords, rightEar.coords, chin.coords);
    }
    editor.state = new EditState(editor, leftEye, rightEye, mouth, chin, features);

    // The crop box reaches twice the eye-to-mouth distance above the eyes and three times it
    // below; its half-width is four times the distance from the eye midpoint to the left eye.
    float my = (face.mouth[1] - face.mid[1]) * 2;
    float mx = (face.mid[0] - face.leftEye[0]) * 4;
    // Example: mid (150, 200), mouth y 260 and left eye x 120 give my 120 and mx 120: the crop
    // runs 30 to 270 across and 80 to 380 down, clamped to the image.
    view.setCropTop(Math.max(0, face.mid[1] - my));
    view.setCropBottom(Math.min(height, face.mid[1] + 1.5f * my));
    view.setCropLeft(Math.max(0, face.mid[0] - mx));
    view.setCropRight(Math.min(width, face.mid[0] + mx));
    view.setBitmap(bitmap);
    view.setCropEnabled(true);
    return true;
  }

  /** Back from the video ad: the flag is cleared and the crop goes on to the editor. */
  public void resumeVideoAd() {
    FaceEffectsMarkerActivity.videoAdClicked = false;
    submitCrop();
  }
}
