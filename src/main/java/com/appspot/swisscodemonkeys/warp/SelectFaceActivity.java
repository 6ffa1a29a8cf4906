/*
 * Shows the session bitmap with four draggable markers for left eye, right eye, mouth and chin.
 * onResume seeds the markers from the face already in the session, from face detection, or from a
 * default face scaled to the bitmap. It also derives a crop rectangle around the face and only
 * then enables the start button. buildFaceProto reads the markers back in the order onResume added
 * them and packs them, with the bitmap size, into a FaceInfo.
 */
package com.appspot.swisscodemonkeys.warp;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;

import cmn.DrawableUtil;
import cmn.SCMApp;

import com.appspot.swisscodemonkeys.warp.proto.FaceInfo;
import com.appspot.swisscodemonkeys.warp.proto.FaceInfoBuilder;

import com.appspot.swisscodemonkeys.warp.Tracker;

public class SelectFaceActivity extends SCMApp {
  
  CroppableMoveMarkerView markerView;
  
  private Button startButton;
  
  Session session;
  
  /**
   * Set in onResume; buildFaceProto takes width and height from it, so it relies on a resume that
   * found a bitmap.
   */
  private Bitmap bitmap;

  private FaceLocator faceLocator = new FaceLocator();
  
  private FaceDetection detection;
  
  protected final FaceInfo buildFaceProto() {
    FaceInfoBuilder builder = FaceInfo.newBuilder();
    // Indices 0 to 3 follow the addMarker order in onResume: left eye, right eye, mouth, chin.
    float[] leftEye = markerView.getMarker(0).getPosition();
    builder.setLeftEyeX(Math.round(leftEye[0]));
    builder.setLeftEyeY(Math.round(leftEye[1]));
    float[] rightEye = markerView.getMarker(1).getPosition();
    builder.setRightEyeX(Math.round(rightEye[0]));
    builder.setRightEyeY(Math.round(rightEye[1]));
    float[] mouth = markerView.getMarker(2).getPosition();
    builder.setMouthX(Math.round(mouth[0]));
    builder.setMouthY(Math.round(mouth[1]));
    float[] chin = markerView.getMarker(3).getPosition();
    builder.setChinX(Math.round(chin[0]));
    builder.setChinY(Math.round(chin[1]));
    // Point halfway between the eyes.
    float[] eyeCenter = new float[] {
        (leftEye[0] + rightEye[0]) / 2,
        (leftEye[1] + rightEye[1]) / 2 };
    builder.setEyeCenterX(Math.round(eyeCenter[0]));
    builder.setEyeCenterY(Math.round(eyeCenter[1]));
    builder.setEyeAxis(Geometry.eyeAxis(leftEye, rightEye));
    // The size comes from the bitmap, not from the markers, so the proto records the image the
    // positions refer to.
    builder.setHeight(bitmap.getHeight());
    builder.setWidth(bitmap.getWidth());
    return builder.build();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WarpApplication app = (WarpApplication) getApplication();
    session = app.getSession();
    setContentView(R.layout.select_face);
    
    Tracker.register(this);

    markerView = (CroppableMoveMarkerView) findViewById(R.id.marker_view);
    markerView.setupView();
    markerView.markFitPending();
    markerView.setLargeMinSize();
    startButton = (Button) findViewById(R.id.start_button);
    // Stays disabled until onResume has placed the markers.
    startButton.setEnabled(false);
    startButton.setOnClickListener(new StartClickListener(this));
    Resources res = getResources();
    Drawable db = res.getDrawable(R.drawable.warp_next);    
    startButton.setBackgroundDrawable(DrawableUtil.createButtonBackground(db));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Without a bitmap there is nothing to mark, so the activity closes.
    if (session.getBitmap() == null) {
      finish();
    } else {
      Bitmap bitmap = session.getBitmap();
      FaceInfo face = session.getFace();
      this.bitmap = bitmap;
      markerView.setBitmap(bitmap);
      detection = new FaceDetection();
      // A face already in the session is reused; detection runs only when none exists.
      if (face == null) {
        faceLocator.detect(detection, bitmap);
        // No face found: scale the default face to the bitmap.
        if (detection.face.getEyeCenterX() == 0) {
          // Each axis is scaled separately; for example, a 600-pixel-wide bitmap and a 300-wide
          // default face give sx = 2.
          float sx = (float) bitmap.getWidth() / Constants.DEFAULT_FACE.getWidth();
          float sy = (float) bitmap.getHeight() / Constants.DEFAULT_FACE.getHeight();
          face = Geometry.scaleFace(Constants.DEFAULT_FACE, sx, sy).build();
        } else {
          face = detection.face;
        }
      }
      // Clearing first keeps repeated resumes from stacking a second set of markers.
      markerView.clearMarkers();
      markerView.addMarker(new LabeledMarker(face.getLeftEyeX(), face.getLeftEyeY(),
          "left eye", 70));
      markerView.addMarker(new LabeledMarker(face.getRightEyeX(), face.getRightEyeY(),
          "right eye", 70));
      markerView.addMarker(new LabeledMarker(face.getMouthX(), face.getMouthY(),
          "mouth", 120));
      markerView.addMarker(new ChinMarker(face.getChinX(), face.getChinY(),
          "chin"));
      // The crop box uses my, twice the eye-to-mouth distance, and mx, four times the half eye
      // spacing. With eye center (200,150), left eye x 170 and mouth y 210 in a 400x600 face, my =
      // 120 and mx = 120. That gives top 30, bottom 330, left 80 and right 320, each clamped to
      // the face bounds.
      int my = (face.getMouthY() - face.getEyeCenterY()) * 2;
      int mx = (face.getEyeCenterX() - face.getLeftEyeX()) * 4;
      float top = Math.max(0, face.getEyeCenterY() - my);
      float bottom = Math.min(face.getHeight(), face.getEyeCenterY() + 1.5f * my);
      float left = Math.max(0, face.getEyeCenterX() - mx);
      float right = Math.min(face.getWidth(), face.getEyeCenterX() + mx);
      markerView.setTop(top);
      markerView.setBottom(bottom);
      markerView.setLeft(left);
      markerView.setRight(right);
      markerView.enable();
      startButton.setEnabled(true);
    }
  }
  

}
