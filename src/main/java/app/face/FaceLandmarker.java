/*
 * Runs the native face detector on a bitmap and turns the face it picks into a FaceParamsProto
 * with eye, mouth, ear and chin points plus head angles. The bitmap is first packed into a direct
 * YUV 4:2:0 buffer. Detection then runs under the scanner's lock, and faces are keyed by
 * de-duplicated, mapped ids before one is chosen. Points the detector does not supply are filled
 * in from the eye line with offsetPerpendicular and centroid. The result is null when no face is
 * found or the chosen face lacks either eye.
 */
package app.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.RemoteException;
import android.util.SparseArray;

import com.google.android.gms.internal.vision.zzs;
import com.google.android.gms.internal.vision.zzu;

import app.core.Logger;

import facenative.FaceParcel;
import facenative.FaceSettings;
import facenative.NativeFaceDetector;
import facenative.NativeFaceDetectorHandle;

import frame.ImageFrame;

import faceproto.FaceParamsProto;
import faceproto.PointProto;

import remote.ObjectHolder;

import vision.DetectedFace;
import vision.FaceLandmark;
import vision.FaceScanner;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class FaceLandmarker {

  /**
   * Readable names for landmark type numbers. The map is wrapped unmodifiable, so it cannot change
   * after class loading.
   */
  public static final Map<Integer, String> LANDMARK_NAMES;
  static {
    HashMap<Integer, String> names = new HashMap<Integer, String>();
    names.put(4, "Left eye");
    names.put(10, "Right eye");
    names.put(1, "Left cheek");
    names.put(7, "Right cheek");
    names.put(3, "Left ear");
    names.put(9, "Right ear");
    names.put(2, "Left ear tip");
    names.put(8, "Right ear tip");
    names.put(5, "Left mouth");
    names.put(11, "Right mouth");
    names.put(0, "Bottom mouth");
    names.put(6, "Nose base");
    LANDMARK_NAMES = Collections.unmodifiableMap(names);
  }

  public final FaceScanner detector;

  public FaceLandmarker(Context appContext) {
    // Only the application context is passed on to the native detector.
    appContext = appContext.getApplicationContext();

    FaceSettings settings = new FaceSettings();
    settings.mode = 1;
    settings.landmarkType = 1;
    settings.classificationType = 0;
    settings.trackingEnabled = true;
    settings.prominentFaceOnly = false;
    settings.minFaceSize = -1.0F;
    NativeFaceDetectorHandle nativeDetector = new NativeFaceDetectorHandle(appContext, settings);

    detector = new FaceScanner(nativeDetector);
  }

  /**
   * detectionState.bitmap must be non-null, because its size is read at once. No message is built,
   * and null is returned, when detection yields no faces or the chosen face lacks landmark 4 or
   * 10.
   */
  public final FaceParamsProto detectLandmarks(FaceDetectorHelper.DetectionState detectionState) {

    FaceParamsProto faceParams = null;

    ImageFrame inputBuffer = new ImageFrame();
    Bitmap inputBitmap = detectionState.bitmap;
    int width = inputBitmap.getWidth();
    int height = inputBitmap.getHeight();
    inputBuffer.bitmap = inputBitmap;
    inputBuffer.metadata.width = width;
    inputBuffer.metadata.height = height;

    FaceScanner scanner = detector;
    Bitmap frameBitmap = inputBuffer.bitmap;
    ByteBuffer imageData;
    if (frameBitmap != null) {
      // YUV 4:2:0: a full luma plane followed by interleaved, subsampled chroma values.
      int frameWidth = frameBitmap.getWidth();
      int frameHeight = frameBitmap.getHeight();
      int pixelCount = frameWidth * frameHeight;
      int chromaWidth = (frameWidth + 1) / 2;
      // The size is the luma plane plus two bytes per 2x2 block, with odd sizes rounded up: a 5x3
      // bitmap needs 15 + 3*2*2 = 27 bytes.
      imageData = ByteBuffer.allocateDirect(((frameHeight + 1) / 2 * chromaWidth << 1) + pixelCount);
      int chromaIndex = pixelCount;
      for (int index = 0; index < pixelCount; index++) {
        int column = index % frameWidth;
        int row = index / frameWidth;
        int pixel = frameBitmap.getPixel(column, row);
        float red = Color.red(pixel);
        float green = Color.green(pixel);
        float blue = Color.blue(pixel);
        // Uses the BT.601 luma weights. The float result in 0..255 is narrowed through int, so
        // values above 127 keep their bit pattern as negative bytes.
        imageData.put(index, (byte) (int) (blue * 0.114F + (green * 0.587F + red * 0.299F)));
        // Only the top-left pixel of each 2x2 block supplies chroma. A 5x3 bitmap therefore writes
        // samples at columns 0, 2 and 4 of rows 0 and 2: six pairs that fill its 12 chroma bytes.
        if (row % 2 == 0 && column % 2 == 0) {
          int nextChromaIndex = chromaIndex + 1;
          // The first byte of each pair is the blue-difference value and the second is the
          // red-difference value, both offset by 128.
          imageData.put(chromaIndex,
              (byte) (int) (blue * 0.5F + (-0.331F * green + -0.169F * red) + 128.0F));
          chromaIndex += 2;
          imageData.put(nextChromaIndex,
              (byte) (int) (blue * -0.081F + (green * -0.419F + red * 0.5F) + 128.0F));
        }
      }
    } else if (frameBitmap != null) {
      // Luma-only conversion.
      int frameWidth = frameBitmap.getWidth();
      int frameHeight = inputBuffer.bitmap.getHeight();
      int pixelCount = frameWidth * frameHeight;
      int[] pixels = new int[pixelCount];
      inputBuffer.bitmap.getPixels(pixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
      byte[] luma = new byte[pixelCount];
      for (int index = 0; index < pixelCount; index++) {
        float redPart = Color.red(pixels[index]) * 0.299F;
        float redGreenPart = Color.green(pixels[index]) * 0.587F + redPart;
        luma[index] = (byte) (int) (Color.blue(pixels[index]) * 0.114F + redGreenPart);
      }
      imageData = ByteBuffer.wrap(luma);
    } else {
      imageData = null;
    }

    DetectedFace[] faces;
    // Detection throws IllegalStateException once the scanner is inactive. A handle that is not
    // operational, or a RemoteException, yields an empty face array instead of an error.
    synchronized (scanner.lock) {
      if (!scanner.active) {
        throw new IllegalStateException("Cannot use detector after release()");
      }
      zzs nativeHandle = scanner.nativeHandle;
      zzu frameMetadata = zzu.zzd(inputBuffer);
      if (!nativeHandle.isOperational()) {
        faces = new DetectedFace[0];
      } else {
        try {
          ObjectHolder<ByteBuffer> wrappedData = new ObjectHolder<>(imageData);
          FaceParcel[] parcels =
              ((NativeFaceDetector) nativeHandle.zzr()).detect(wrappedData, frameMetadata);
          faces = new DetectedFace[parcels.length];
          for (int i = 0; i < parcels.length; i++) {
            faces[i] = NativeFaceDetectorHandle.convertFace(parcels[i]);
          }
        } catch (RemoteException e) {
          faces = new DetectedFace[0];
        }
      }
    }

    SparseArray<DetectedFace> facesById =
        new SparseArray<DetectedFace>(faces.length);
    HashSet<Integer> ids = new HashSet<Integer>();
    int maxUsedId = 0;
    // A duplicate id gets the next id above the largest seen so far, so ids 3, 3, 1 become 3, 4,
    // 1. Each id then goes through the scanner's idMapper before it is used as a key.
    for (DetectedFace face : faces) {
      int faceId = face.id;
      maxUsedId = Math.max(maxUsedId, faceId);
      if (ids.contains(faceId)) {
        faceId = ++maxUsedId;
      }
      ids.add(faceId);
      faceId = scanner.idMapper.map(faceId);
      facesById.append(faceId, face);
    }

    if (facesById.size() != 0) {
      // SparseArray keeps its keys in ascending order, so index 0 holds the face with the smallest
      // mapped id, not necessarily the first one detected.
      DetectedFace face = facesById.valueAt(0);
      List<FaceLandmark> landmarks = face.landmarks;

      HashMap<Integer, FaceLandmark> landmarkById = new HashMap<Integer, FaceLandmark>();
      // If two landmarks share a type, the later one in the list replaces the earlier one.
      for (FaceLandmark landmark : landmarks) landmarkById.put(landmark.type, landmark);

      // 10: right eye, 4: left eye.
      if (landmarkById.containsKey(10)
          && landmarkById.containsKey(4)) {
        FaceParamsProto.FaceParamsBuilder faceParamsBuilder = FaceParamsProto.newBuilder();
        PointF leftEye = landmarkById.get(4).position;
        PointF rightEye = landmarkById.get(10).position;
        // Both eyes exist before and after the swap, so the re-reads below cannot return null.
        // Ordering the eyes by x decides which way offsetPerpendicular points for the mouth and
        // chin.
        if (leftEye.x > rightEye.x) {
          // Sides swapped: exchange the eyes, ears (9, 3) and mouth corners (11, 5).
          swapLandmarks(landmarkById, 10, 4);
          swapLandmarks(landmarkById, 9, 3);
          swapLandmarks(landmarkById, 11, 5);
          leftEye = landmarkById.get(4).position;
          rightEye = landmarkById.get(10).position;
        }

        PointF leftEar = null;
        if (landmarkById.containsKey(3)) {
          leftEar = landmarkById.get(3).position;
        }
        PointF rightEar = null;
        if (landmarkById.containsKey(9)) {
          rightEar = landmarkById.get(9).position;
        }

        // Fields are written on the message being built; each write also marks the field as set.
        PointProto leftEyePoint = toPoint(leftEye);
        faceParamsBuilder.copyOnWrite();
        faceParamsBuilder.instance.leftEye = leftEyePoint;
        faceParamsBuilder.instance.bitField0_ |= 0x2000;
        PointProto rightEyePoint = toPoint(rightEye);
        faceParamsBuilder.copyOnWrite();
        faceParamsBuilder.instance.rightEye = rightEyePoint;
        faceParamsBuilder.instance.bitField0_ |= 0x4000;
        // The eye distance is Euclidean: eyes at (10,20) and (40,60) give 50, and the center is
        // truncated to (25,40).
        faceParamsBuilder.setEyesDistance(
            (float) Math.sqrt(Math.pow(leftEye.x - rightEye.x, 2)
                + Math.pow(leftEye.y - rightEye.y, 2)));
        PointF midpoint = centroid(leftEye, rightEye);
        faceParamsBuilder.setCenterX((int) midpoint.x);
        faceParamsBuilder.setCenterY((int) midpoint.y);

        // 5: left mouth, 11: right mouth, 0: bottom mouth, 6: nose base.
        boolean hasLeftMouth = landmarkById.containsKey(5);
        boolean hasRightMouth = landmarkById.containsKey(11);
        boolean hasMouthBottom = landmarkById.containsKey(0);
        boolean hasNoseBottom = landmarkById.containsKey(6);
        PointF mouthCenter;
        // The mouth center comes from the two mouth corners if both exist, otherwise from the
        // bottom-mouth and nose-base pair, and as a last resort from a point 1.1 eye distances off
        // the eye midpoint.
        if (hasLeftMouth && hasRightMouth) {
          PointF leftMouth = landmarkById.get(5).position;
          PointF rightMouth = landmarkById.get(11).position;
          mouthCenter = centroid(leftMouth, rightMouth);
        } else if (hasMouthBottom && hasNoseBottom) {
          PointF mouthBottom = landmarkById.get(0).position;
          PointF noseBottom = landmarkById.get(6).position;
          mouthCenter = centroid(mouthBottom, noseBottom);
        } else {
          final float mouthOffset = 1.1f;
          mouthCenter = offsetPerpendicular(leftEye, rightEye, mouthOffset);
        }
        PointProto mouthPoint = toPoint(mouthCenter);
        faceParamsBuilder.copyOnWrite();
        faceParamsBuilder.instance.mouth = mouthPoint;
        faceParamsBuilder.instance.bitField0_ |= 0x8000;

        // Ears are optional: each ear field and its presence bit are set only when that landmark
        // was found.
        if (leftEar != null) {
          PointProto leftEarPoint = toPoint(leftEar);
          faceParamsBuilder.copyOnWrite();
          faceParamsBuilder.instance.leftEar = leftEarPoint;
          faceParamsBuilder.instance.bitField0_ |= 0x20000;
        }
        if (rightEar != null) {
          PointProto rightEarPoint = toPoint(rightEar);
          faceParamsBuilder.copyOnWrite();
          faceParamsBuilder.instance.rightEar = rightEarPoint;
          faceParamsBuilder.instance.bitField0_ |= 0x40000;
        }
        // The chin is always estimated from the eyes alone, at 1.85 eye distances from their
        // midpoint, whatever other landmarks exist.
        PointF chinBottom = offsetPerpendicular(leftEye, rightEye, 1.85f);
        PointProto chinPoint = toPoint(chinBottom);
        faceParamsBuilder.copyOnWrite();
        faceParamsBuilder.instance.chin = chinPoint;
        faceParamsBuilder.instance.bitField0_ |= 0x10000;

        float eulerY = face.eulerY;
        // The Y angle is written after the zero check, while eulerZ is written with no check.
        Logger.requireOrWarn("face.getEulerY() is exactly 0. Was it really calculated?", eulerY != 0);
        faceParamsBuilder.copyOnWrite();
        faceParamsBuilder.instance.bitField0_ |= 0x800000;
        faceParamsBuilder.instance.angleY = eulerY;
        faceParamsBuilder.copyOnWrite();
        faceParamsBuilder.instance.bitField0_ |= 0x1000000;
        faceParamsBuilder.instance.angleZ = face.eulerZ;

        faceParams = faceParamsBuilder.build();
      }
    }

    return faceParams;
  }

  /**
   * Exchanges the entries for two ids. Both are read before either write, so neither write
   * overwrites the other. If one side is absent, the other key is removed: when only A is present,
   * B ends up holding A's landmark and A is gone.
   */
  public static void swapLandmarks(
      HashMap<Integer, FaceLandmark> landmarkById, int idA, int idB) {
    FaceLandmark landmarkA = landmarkById.get(idA);
    FaceLandmark landmarkB = landmarkById.get(idB);

    if (landmarkB != null) {
      landmarkById.put(idA, landmarkB);
    } else {
      landmarkById.remove(idA);
    }

    if (landmarkA != null) {
      landmarkById.put(idB, landmarkA);
    } else {
      landmarkById.remove(idB);
    }
  }

  /**
   * Rotates the vector from pointA to pointB by 90 degrees as (-y, x), scales it, and adds it to
   * the midpoint. Eyes at (0,0) and (10,0) with multiplier 1.85 give (5,18.5), which lies below
   * the eyes in y-down image coordinates.
   */
  public static PointF offsetPerpendicular(PointF pointA, PointF pointB,
      float multiplier) {
    PointF eyeVector = new PointF(
        pointB.x - pointA.x, pointB.y - pointA.y);
    PointF chinVector =
        new PointF(-eyeVector.y * multiplier, eyeVector.x * multiplier);
    PointF eyeCentroid = centroid(pointA, pointB);
    return new PointF(eyeCentroid.x + chinVector.x, eyeCentroid.y
        + chinVector.y);
  }

  /**
   * Returns the arithmetic mean of the points. An empty argument list fails the Logger check
   * before any division by zero.
   */
  public static PointF centroid(PointF... points) {
    Logger.requireOrThrow(null, points.length > 0);
    float xSum = 0;
    float ySum = 0;
    for (PointF point : points) {
      xSum += point.x;
      ySum += point.y;
    }
    return new PointF(xSum / points.length, ySum / points.length);
  }

  /**
   * Copies the float x and y into a new PointProto.
   */
  public static PointProto toPoint(PointF pointF) {
    PointProto.PointProtoBuilder pointProto = PointProto.newBuilder();
    pointProto.setX(pointF.x);
    pointProto.setY(pointF.y);
    return pointProto.build();
  }
}
