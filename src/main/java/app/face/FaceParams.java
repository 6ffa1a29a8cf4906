/*
 * Turns a face proto into mutable 2D points and back. The constructor reads each point from the
 * proto when its point bit is set and otherwise derives it from points already built, so the order
 * of assignment matters: eyes and their midpoint first, then chin, ears, nose, mouth, top and
 * finally the two ellipse points. All twelve arrays share one list so scale() can resize them
 * together. toProto() writes back, always in point form, those points the source proto held, plus
 * the current size.
 */
package app.face;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import faceproto.FaceParamsProto;
import faceproto.PointProto;
import geometry.VectorMath;

public final class FaceParams {
    public final FaceParamsProto proto;
    /**
     * Not final, because scale() replaces width and height with rounded values.
     */
    public int width;
    public int height;

    public final float[] leftEye;
    public final float[] rightEye;
    public final float[] chin;
    public final float[] leftEar;
    public final float[] rightEar;
    public final float[] midEar;
    public final float[] nose;
    public final float[] mouth;
    public final float[] top;
    public final float[] mid;
    public final float[] ellipseRight;
    public final float[] ellipseLeft;

    // Every point above; scale() adjusts them in place.
    public final ArrayList<float[]> allPoints;

    public FaceParams(FaceParamsProto proto) {
        this.proto = proto;
        this.width = proto.width;
        this.height = proto.height;
        int flag = 0x2000;
        // Point form, marked by bit 0x2000, wins over the separate x and y fields; a null point
        // reads as the default point.
        this.leftEye = ((proto.bitField0_ & flag) == flag) ? new float[]{(proto.leftEye == null ? PointProto.DEFAULT_INSTANCE : proto.leftEye).x, (proto.leftEye == null ? PointProto.DEFAULT_INSTANCE : proto.leftEye).y} : new float[]{proto.leftEyeX, proto.leftEyeY};
        flag = 0x4000;
        this.rightEye = ((this.proto.bitField0_ & flag) == flag) ? new float[]{(proto.rightEye == null ? PointProto.DEFAULT_INSTANCE : this.proto.rightEye).x, (proto.rightEye == null ? PointProto.DEFAULT_INSTANCE : this.proto.rightEye).y} : new float[]{this.proto.rightEyeX, this.proto.rightEyeY};
        // mid is the eye midpoint, which the chin-based fallbacks for ears, nose, mouth and top
        // build on.
        this.mid = midpoint(this.leftEye, this.rightEye);
        flag = 0x10000;
        // The chin must be set before the ears, because extrapolate() reads chin and mid.
        this.chin = ((this.proto.bitField0_ & flag) == flag) ? new float[]{(proto.chin == null ? PointProto.DEFAULT_INSTANCE : this.proto.chin).x, (proto.chin == null ? PointProto.DEFAULT_INSTANCE : this.proto.chin).y} : new float[]{this.proto.chinX, this.proto.chinY};
        // Each ear is taken from the proto when it is present there. Otherwise it is extrapolated
        // from the eyes.
        this.leftEar = this.proto.hasLeftEar() ? new float[]{(this.proto.leftEar == null ? PointProto.DEFAULT_INSTANCE : this.proto.leftEar).x, (this.proto.leftEar == null ? PointProto.DEFAULT_INSTANCE : this.proto.leftEar).y} : this.extrapolate(this.leftEye, this.rightEye);
        // Arguments are swapped relative to the left ear, so each ear is pushed outward beyond its
        // own eye.
        this.rightEar = (this.proto.bitField0_ & 0x40000) == 0x40000 ? new float[]{(this.proto.rightEar == null ? PointProto.DEFAULT_INSTANCE : this.proto.rightEar).x, (this.proto.rightEar == null ? PointProto.DEFAULT_INSTANCE : this.proto.rightEar).y} : this.extrapolate(this.rightEye, this.leftEye);
        this.midEar = midpoint(this.leftEar, this.rightEar);
        flag = 0x80000;
        // Without a stored nose point, the nose sits halfway between mid and chin.
        this.nose = ((this.proto.bitField0_ & flag) == flag) ? new float[]{(this.proto.nose == null ? PointProto.DEFAULT_INSTANCE : this.proto.nose).x, (this.proto.nose == null ? PointProto.DEFAULT_INSTANCE : this.proto.nose).y} : midpoint(this.mid, this.chin);
        flag = 0x8000;
        // Mouth falls back first to its x and y fields when both exist, then to 0.6875 of the way
        // from mid to chin; mid (100,100) and chin (100,180) give (100,155).
        this.mouth = ((this.proto.bitField0_ & flag) == flag) ? new float[]{(this.proto.mouth == null ? PointProto.DEFAULT_INSTANCE : this.proto.mouth).x, (this.proto.mouth == null ? PointProto.DEFAULT_INSTANCE : this.proto.mouth).y} : (this.proto.hasMouthX() && this.proto.hasMouthY() ? new float[]{this.proto.mouthX, this.proto.mouthY} : new float[]{this.mid[0] + 0.6875F * (this.chin[0] - this.mid[0]), this.mid[1] + 0.6875F * (this.chin[1] - this.mid[1])});
        flag = 0x100000;
        // Top uses the stored point, else an estimate when both ears were stored, else the chin
        // mirrored through mid; mid (100,100) and chin (100,180) give (100,20).
        this.top =
            ((this.proto.bitField0_ & flag) == flag)
                ? new float[] {
                    (this.proto.top == null ? PointProto.DEFAULT_INSTANCE : this.proto.top).x,
                    (this.proto.top == null ? PointProto.DEFAULT_INSTANCE : this.proto.top).y,
                }
                : ((this.proto.hasLeftEar() && (this.proto.bitField0_ & 0x40000) == 262144)
                    ? this.estimateTopOfHead()
                    : new float[] {
                        this.mid[0] - this.chin[0] + this.mid[0], this.mid[1] - this.chin[1] + this.mid[1]
                    });
        // center is the middle of top and chin, the pivot for both ellipse points.
        float[] center = new float[] {(this.top[0] + this.chin[0]) / 2, (this.top[1] + this.chin[1]) / 2};

        float[][] ellipses;
        flag = 0x200000;
        // A stored ellipse point is taken as the right one, and the left is its mirror through
        // center.
        if ((this.proto.bitField0_ & flag) == flag) {
            float[] ellipseR = new float[] {
                    (this.proto.ellipse == null ? PointProto.DEFAULT_INSTANCE : this.proto.ellipse).x,
                    (this.proto.ellipse == null ? PointProto.DEFAULT_INSTANCE : this.proto.ellipse).y};
            float[] ellipseL = new float[] {
                    center[0] - ellipseR[0] + center[0],
                    center[1] - ellipseR[1] + center[1]};
            ellipses = new float[][] {ellipseL, ellipseR};
        } else {
            // Otherwise both points lie along the ear-to-ear direction, spaced two thirds of the
            // top-to-chin distance apart; a distance of 240 gives 160, so each point sits 80 from
            // center.
            float l = 0.6666667F * VectorMath.distance(this.top, this.chin);
            float dx = this.rightEar[0] - this.leftEar[0];
            float dy = this.rightEar[1] - this.leftEar[1];
            // Ears at the same spot give a zero length here, and the float division then yields
            // infinite or NaN coordinates.
            float currentLength = VectorMath.distance(this.leftEar, this.rightEar);
            float f = l / currentLength;
            dx = f * dx;
            dy = f * dy;
            ellipses =
                    new float[][] {
                            new float[] {center[0] - 0.5F * dx, center[1] - 0.5F * dy},
                            new float[] {center[0] + 0.5F * dx, center[1] + 0.5F * dy},
                    };
        }

        // The arrays are stored as is, so the list entries below are the very same objects as
        // these fields.
        this.ellipseLeft = ellipses[0];
        this.ellipseRight = ellipses[1];
        this.allPoints = new ArrayList();
        this.allPoints.add(this.leftEye);
        this.allPoints.add(this.rightEye);
        this.allPoints.add(this.mid);
        this.allPoints.add(this.chin);
        this.allPoints.add(this.leftEar);
        this.allPoints.add(this.rightEar);
        this.allPoints.add(this.midEar);
        this.allPoints.add(this.nose);
        this.allPoints.add(this.mouth);
        this.allPoints.add(this.top);
        this.allPoints.add(this.ellipseLeft);
        this.allPoints.add(this.ellipseRight);
    }

    /**
     * Builds a point from a two-element [x, y] array.
     */
    public static PointProto.PointProtoBuilder toPointBuilder(float[] point) {
        return PointProto.newBuilder().setX(point[0]).setY(point[1]);
    }

    /**
     * Places a point past keyPoint1 on the line from keyPoint2, at 1.75 times their offset (0.7 /
     * 0.4), then shifts it by a quarter of the mid-to-chin vector. Eyes (80,100) and (120,100)
     * with mid (100,100) and chin (100,180) put the left ear at (50,120).
     */
    public float[] extrapolate(float[] keyPoint1, float[] keyPoint2) {
        float horizOffsetFactor = 0.25F;
        float x = keyPoint2[0] + (keyPoint1[0] - keyPoint2[0]) / 0.4F * 0.7F + horizOffsetFactor * (this.chin[0] - this.mid[0]);
        float y = keyPoint2[1] + (keyPoint1[1] - keyPoint2[1]) / 0.4F * 0.7F + horizOffsetFactor * (this.chin[1] - this.mid[1]);
        return new float[] {x, y};
    }


    /**
     * Returns a new array, so the result shares no storage with its inputs.
     */
    public static float[] midpoint(float[] keyPoint1, float[] keyPoint2) {
        float x = (keyPoint1[0] + keyPoint2[0]) / 2.0F;
        float y = (keyPoint1[1] + keyPoint2[1]) / 2.0F;
        return new float[] {x, y};
    }

    // Estimates the top-of-head point from the chin, the eye midpoint and the ear midpoint,
    // searching the tilt angle between -45 and 45 degrees that best fits their distances.
    private float[] estimateTopOfHead() {
        // Relative difference between the chin-to-mid and ear-to-chin distances.
        float normalizedDistance =
                (VectorMath.distance(this.chin, this.mid) - VectorMath.distance(this.midEar, this.chin)) / VectorMath.distance(this.midEar, this.chin);
        float closestAngle = 0.0F;
        float closestError = Float.MAX_VALUE;
        // Tests 91 whole-degree angles and keeps the first one with the smallest error.
        for (float currentAngle = -45.0F; currentAngle <= 45.0F; currentAngle += 1.0F) {
            float currentRadians = (float) Math.PI * currentAngle / 180.0F;
            float currentSine = 0.17453294F + currentRadians;
            // The error compares this sine ratio at the tested angle with normalizedDistance.
            float measure = (float) (Math.sin(currentSine) / Math.sin(0.9599311F - currentRadians));
            float currentError = Math.abs(measure - normalizedDistance);
            if (currentError < closestError) {
                closestError = currentError;
                closestAngle = currentRadians;
            }
        }
        // Starts from the ear midpoint and adds the chin-to-mid vector scaled by 1.05 / cos(best
        // angle). At angle 0, midEar (100,110), mid (100,100) and chin (100,180) give a top of
        // (100,26).
        float multiplier = (float) (1.0 / Math.cos(closestAngle));
        float distGuess = 1.05F * multiplier;
        return new float[] {
                this.midEar[0] + distGuess * (this.mid[0] - this.chin[0]),
                this.midEar[1] + distGuess * (this.mid[1] - this.chin[1])
        };
    }

    /**
     * Multiplies every point and the size by per-axis factors; width 320 at 0.5 becomes 160.
     * Because the arrays change in place, two calls compound their factors.
     */
    public final void scale(float scaleX, float scaleY) {
        for (Iterator itor = this.allPoints.iterator(); itor.hasNext(); ) {
            float[] loc = (float[]) itor.next();
            loc[0] *= scaleX;
            loc[1] *= scaleY;
        }
        // Sizes are rounded to the nearest int, so 441 * 0.5 = 220.5 becomes 221.
        this.width = Math.round((float) this.width * scaleX);
        this.height = Math.round((float) this.height * scaleY);
    }


    public final FaceParamsProto toProto() {
        FaceParamsProto.FaceParamsBuilder builder = FaceParamsProto.newBuilder();
        PointProto.PointProtoBuilder pointBuilder;

        // Each block rereads the source bits and writes its point in point form when the source
        // held that point, or held both of the two lower bits tested with it; the separate x and y
        // fields are never written.
        int bits = this.proto.bitField0_;
        int flag = 0x2000;
        if ((bits & flag) == flag
                || (((bits & 0x1) == 0x1) && ((bits & 0x2) == 0x2))) {
            pointBuilder = toPointBuilder(this.leftEye);
            builder.copyOnWrite();
            builder.instance.leftEye = pointBuilder.build();
            int bit = 0x2000;
            builder.instance.bitField0_ |= bit;
        }

        bits = this.proto.bitField0_;
        flag = 0x4000;
        if ((bits & flag) == flag
                || (((bits & 0x4) == 0x4) && ((bits & 0x8) == 0x8))) {
            pointBuilder = toPointBuilder(this.rightEye);
            builder.copyOnWrite();
            builder.instance.rightEye = pointBuilder.build();
            int bit = 0x4000;
            builder.instance.bitField0_ |= bit;
        }

        bits = this.proto.bitField0_;
        flag = 0x8000;
        if ((bits & flag) == flag
                || this.proto.hasMouthX() && this.proto.hasMouthY()) {
            pointBuilder = toPointBuilder(this.mouth);
            builder.copyOnWrite();
            builder.instance.mouth = pointBuilder.build();
            int bit = 0x8000;
            builder.instance.bitField0_ |= bit;
        }

        bits = this.proto.bitField0_;
        flag = 0x10000;
        if ((bits & flag) == flag
                || (((bits & 0x40) == 0x40) && ((bits & 0x80) == 0x80))) {
            builder.setChin(toPointBuilder(this.chin));
        }

        bits = this.proto.bitField0_;
        flag = 0x40000;
        // Ears, nose, ellipse and top are written only when the source stored them as points, so
        // values derived here are not saved.
        if ((bits & flag) == flag) {
            pointBuilder = toPointBuilder(this.rightEar);
            builder.copyOnWrite();
            builder.instance.rightEar = pointBuilder.build();
            int bit = 0x40000;
            builder.instance.bitField0_ |= bit;
        }


        // The left ear's presence is read through hasLeftEar() and marked with bit 131072 in the
        // output.
        if (this.proto.hasLeftEar()) {
            pointBuilder = toPointBuilder(this.leftEar);
            builder.copyOnWrite();
            builder.instance.leftEar = pointBuilder.build();
            int bit = 131072;
            builder.instance.bitField0_ |= bit;
        }

        bits = this.proto.bitField0_;
        flag = 0x80000;
        if ((bits & flag) == flag) {
            builder.copyOnWrite();
            builder.instance.nose = toPointBuilder(this.nose).build();
            builder.instance.bitField0_ |= flag;
        }

        bits = this.proto.bitField0_;
        flag = 0x200000;
        if ((bits & flag) == flag) {
            // Only the right ellipse point is saved; on reading, the left one is rebuilt by
            // mirroring it through center.
            builder.setEllipse(toPointBuilder(this.ellipseRight));
        }

        bits = this.proto.bitField0_;
        flag = 0x100000;
        if ((bits & flag) == flag) {
            pointBuilder = toPointBuilder(this.top);
            builder.copyOnWrite();
            builder.instance.top = pointBuilder.build();
            int bit = 0x100000;
            builder.instance.bitField0_ |= bit;
        }

        // Size comes from the fields, so it reflects any earlier scale() call.
        builder.setHeight(this.height);
        builder.setWidth(this.width);
        return builder.build();
    }

    @Override
    public final String toString() {
        return "FaceParamsWrapper{"
                + "leftEye="
                + Arrays.toString(this.leftEye)
                + ", rightEye="
                + Arrays.toString(this.rightEye)
                + ", chin="
                + Arrays.toString(this.chin)
                + ", mouth="
                + Arrays.toString(this.mouth)
                + ", leftEar="
                + Arrays.toString(this.leftEar)
                + ", rightEar="
                + Arrays.toString(this.rightEar)
                + ", midEar="
                + Arrays.toString(this.midEar)
                + ", nose="
                + Arrays.toString(this.nose)
                + ", top="
                + Arrays.toString(this.top)
                + ", mid="
                + Arrays.toString(this.mid)
                + ", ellipseRight="
                + Arrays.toString(this.ellipseRight)
                + ", ellipseLeft="
                + Arrays.toString(this.ellipseLeft)
                + "}";
    }
}
