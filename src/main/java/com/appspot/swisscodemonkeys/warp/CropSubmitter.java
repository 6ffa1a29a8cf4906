/*
 * Turns the eye, chin and mouth or ear markers the user placed into a face-parameter message,
 * stores it on the edit session, crops the session bitmap to the rectangle drawn in the marker
 * view, and then opens the effects screen. submitCrop drives the whole flow. It calls applyCrop
 * only after the face params are stored, because applyCrop reads them back from editor and shifts
 * every point by the crop offset. The casts assume cropView is a MarkerActivity and navigator is
 * an ActivityHolder.
 */
package com.appspot.swisscodemonkeys.warp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import app.cache.EditSession;
import app.gallery.ActivityHolder;
import app.gallery.ActivityHolderBase;
import app.gallery.GalleryApplication;
import app.markers.EditState;

import app.face.FaceDetectorHelper;
import app.face.FaceFeatures;
import app.face.FaceParams;

import geometry.VectorMath;


import faceproto.FaceParamsProto;
import faceproto.PointProto;

import app.markers.CropContract;

public class CropSubmitter implements MarkerActivity.MarkerPresenter {

  public final Activity activity;
  public final CropContract.CropView cropView;
  public final EditSession editor;
  public final ActivityHolderBase navigator;
  public final FaceDetectorHelper faceDetector;

  public CropSubmitter(Activity activity, CropContract.CropView cropView, ActivityHolderBase navigator) {
    GalleryApplication app = (GalleryApplication) activity.getApplication();

    this.activity = activity;
    this.cropView = cropView;
    // Edit session shared through the GalleryApplication; applyCrop reads and replaces both its
    // bitmap and its face params.
    this.editor = app.cache;
    this.navigator = navigator;
    faceDetector = new FaceDetectorHelper(activity);
  }

  @Override
  public void submitCrop() {
    EditState state = editor.state;
    FaceParamsProto.FaceParamsBuilder builder = FaceParamsProto.newBuilder();
    // Marker coords are float pairs, with x at index 0 and y at index 1.
    float[] leftEyePoint = state.leftEye.coords;
    float[] rightEyePoint = state.rightEye.coords;

    // Marker positions are rounded for the integer fields, e.g. 101.5 becomes 102.
    builder.setLeftEyeX(Math.round(leftEyePoint[0]));
    builder.setLeftEyeY(Math.round(leftEyePoint[1]));
    builder.setRightEyeX(Math.round(rightEyePoint[0]));
    builder.setRightEyeY(Math.round(rightEyePoint[1]));
    float[] chinPoint = state.chin.coords;
    builder.setChinX(Math.round(chinPoint[0]));
    builder.setChinY(Math.round(chinPoint[1]));

    // Full-face mode stores the ears and a recomputed chin as float points; otherwise the rounded
    // mouth position is stored instead.
    if (state.fullFace) {
      PointProto.PointProtoBuilder leftEarBuilder = PointProto.newBuilder();
      leftEarBuilder.setX(state.features.leftEar[0]);
      leftEarBuilder.setY(state.features.leftEar[1]);
      builder.setLeftEar(leftEarBuilder);

      FaceFeatures faceFeatures = state.features;
      // update() runs before chin is read, so the chin comes from the refreshed features.
      faceFeatures.update();
      PointProto.PointProtoBuilder chinBuilder = PointProto.newBuilder();
      float[] results = faceFeatures.chin;
      chinBuilder.setX(results[0]);
      chinBuilder.setY(results[1]);
      builder.setChin(chinBuilder);

      PointProto.PointProtoBuilder rightEarBuilder = PointProto.newBuilder();
      rightEarBuilder.setX(state.features.rightEar[0]);
      rightEarBuilder.setY(state.features.rightEar[1]);
      // Store the right ear directly on the message being built.
      builder.copyOnWrite();
      FaceParamsProto instance = builder.instance;
      instance.rightEar = rightEarBuilder.build();
      instance.bitField0_ |= 0x40000;
    } else {
      float[] mouthPoint = state.mouth.coords;
      builder.setMouthX(Math.round(mouthPoint[0]));
      builder.setMouthY(Math.round(mouthPoint[1]));
    }
    // The center is the midpoint of the two eyes, e.g. eyes at (100, 200) and (140, 210) give
    // (120, 205).
    builder.setCenterX(Math.round((leftEyePoint[0] + rightEyePoint[0]) / 2));
    builder.setCenterY(Math.round((leftEyePoint[1] + rightEyePoint[1]) / 2));
    builder.setAngle(VectorMath.angle(leftEyePoint, rightEyePoint));

    EditSession e = state.editor;
    // These record the bitmap size before cropping; applyCrop later overwrites them with the
    // cropped size.
    builder.setHeight(e.bitmap.getHeight());
    builder.setWidth(e.bitmap.getWidth());
    FaceParamsProto faceProto = builder.build();
    FaceParams currentFace = new FaceParams(faceProto);
    e.setFaceParams(currentFace);

    // Perform crop.
    try {
      applyCrop();
    } catch (CropContract.CropException e1) {
      // A failed crop only shows the message; control still falls through to the effects screen
      // with the uncropped bitmap.
      Toast.makeText(activity, e1.getMessage(), Toast.LENGTH_LONG).show();
    }

    // Go to effects.
    ActivityHolder activityNavigator = (ActivityHolder) navigator;
    // The effects screen is started from the navigator's activity, which is then finished so that
    // back does not return to the marker screen.
    Activity navigatorActivity = activityNavigator.activity;
    navigatorActivity.startActivity(new Intent(navigatorActivity, FaceEffectsActivity.class));
    navigatorActivity.finish();
  }

  /**
   * Applies the crop to the source bitmap.
   * 
   * @throws CropContract.CropException If the drawn rectangle is too small.
   */
  public final void applyCrop() throws CropContract.CropException {
    // The crop rectangle comes from the markerView of this activity.
    MarkerActivity markerActivity = (MarkerActivity) cropView;

    // Get crop bounds.
    int left = Math.round(markerActivity.markerView.getCropLeft());
    int top = Math.round(markerActivity.markerView.getCropTop());
    int right = Math.round(markerActivity.markerView.getCropRight());
    int bottom = Math.round(markerActivity.markerView.getCropBottom());

    // Check minimums.
    if (right - left < 50 || bottom - top < 50) {
      // Each side must span at least 50 before clamping, e.g. a rectangle 40 wide throws here.
      throw new CropContract.CropException(activity.getString(R.string.crop_larger_region));
    }

    // Crop and update face transform.
    Bitmap bitmap = editor.bitmap;
    // Bounds are clamped into the bitmap, e.g. left -20 and right 300 on a 250-wide bitmap become
    // 0 and 250.
    int ileft = Math.max(0, Math.min(Math.round(left), bitmap.getWidth()));
    int itop = Math.max(0, Math.min(Math.round(top), bitmap.getHeight()));
    int iright = Math.max(0, Math.min(Math.round(right), bitmap.getWidth()));
    int ibottom = Math.max(0, Math.min(Math.round(bottom), bitmap.getHeight()));
    int width = iright - ileft;
    int height = ibottom - itop;
    // Checked again because clamping can shrink a rectangle that passed the first test to below
    // 50.
    if (width < 50 || height < 50) {
      throw new CropContract.CropException(activity.getString(R.string.crop_larger_region));
    }

    // Only crop if the bounds differ from the full image.
    if (ileft != 0 || iright != bitmap.getWidth() || itop != 0 || ibottom != bitmap.getHeight()) {
      // Crop.
      editor.setBitmap(Bitmap.createBitmap(bitmap, ileft, itop, width, height));

      // Crop face params.
      FaceParams faceParams = editor.getFaceParams();
      // Every face point moves by the crop origin, e.g. with ileft 30 and itop 40 a point at (100,
      // 120) becomes (70, 80).
      for (float[] point : faceParams.allPoints) {
        point[0] -= ileft;
        point[1] -= itop;
      }
      // The size fields follow the cropped bitmap, so the stored params match the new image.
      faceParams.width = width;
      faceParams.height = height;
      editor.setFaceParams(faceParams);
    }
  }
}
