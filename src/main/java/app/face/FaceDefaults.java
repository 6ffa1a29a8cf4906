/*
 * Builds, once at class load, the default face layout for a 320 by 440 image: fixed eye, mouth,
 * chin and center coordinates, plus a top point and an ellipse point.
 */
package app.face;

import faceproto.FaceParamsProto;
import faceproto.PointProto;

public final class FaceDefaults {
	public static final FaceParamsProto defaultParams;

	static {
		FaceParamsProto.FaceParamsBuilder builder = FaceParamsProto.newBuilder();
		builder.setLeftEyeX(112);
		builder.setLeftEyeY(184);
		builder.setRightEyeX(203);
		builder.setRightEyeY(184);
		builder.setMouthX(160);
		builder.setMouthY(283);
		builder.setChinX(160);
		builder.setChinY(352);
		// Eye distance is derived from the eyes just set: 203 - 112 = 91.
		builder.setEyesDistance(builder.instance.rightEyeX - builder.instance.leftEyeX);
		builder.setCenterX(160);
		builder.setCenterY(184);
		PointProto.PointProtoBuilder topBuilder = PointProto.newBuilder();
		topBuilder.setX(160.0F);
		topBuilder.setY(32.0F);
		PointProto top = topBuilder.build();
		// The top point is written straight onto the builder's instance, so copyOnWrite runs first
		// and the bit that FaceParams reads for a stored top is set by hand.
		builder.copyOnWrite();
		builder.instance.top = top;
		builder.instance.bitField0_ |= 0x100000;
		PointProto.PointProtoBuilder ellipseBuilder = PointProto.newBuilder();
		ellipseBuilder.setX(258.0F);
		ellipseBuilder.setY(192.0F);
		builder.setEllipse(ellipseBuilder);
		builder.setWidth(320);
		builder.setHeight(440);
		defaultParams = builder.build();
	}
}
