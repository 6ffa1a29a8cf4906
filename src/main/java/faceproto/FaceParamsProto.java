package faceproto;

/**
 * Face landmarks of one image. Bits of bitField0_ mark the fields that are set: 0x1 to 0x1000 the
 * int fields in declaration order, 0x2000 to 0x200000 the points, then angle, angleY, angleZ.
 */
public final class FaceParamsProto implements Cloneable {
    public static final FaceParamsProto DEFAULT_INSTANCE = new FaceParamsProto();

    public int bitField0_;
    public int leftEyeX;
    public int leftEyeY;
    public int rightEyeX;
    public int rightEyeY;
    public int mouthX;
    public int mouthY;
    public int chinX;
    public int chinY;
    public float eyesDistance;
    public int centerX;
    public int centerY;
    public int width;
    public int height;
    public PointProto leftEye;
    public PointProto rightEye;
    public PointProto mouth;
    public PointProto chin;
    public PointProto leftEar;
    public PointProto rightEar;
    public PointProto nose;
    public PointProto top;
    public PointProto ellipse;
    public float angle;
    public float angleY;
    public float angleZ;

    public boolean hasMouthX() {
        return (bitField0_ & 0x10) != 0;
    }

    public boolean hasMouthY() {
        return (bitField0_ & 0x20) != 0;
    }

    public boolean hasLeftEar() {
        return (bitField0_ & 0x20000) != 0;
    }

    public static FaceParamsBuilder newBuilder() {
        return new FaceParamsBuilder(new FaceParamsProto());
    }

    public FaceParamsBuilder toBuilder() {
        FaceParamsBuilder builder = new FaceParamsBuilder(this);
        builder.built = true;
        builder.copyOnWrite();
        return builder;
    }

    public static final class FaceParamsBuilder {
        public FaceParamsProto instance;
        private boolean built;

        FaceParamsBuilder(FaceParamsProto instance) {
            this.instance = instance;
        }

        public void copyOnWrite() {
            if (built) {
                try {
                    instance = (FaceParamsProto) instance.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
                built = false;
            }
        }

        public FaceParamsBuilder setLeftEyeX(int value) {
            copyOnWrite();
            instance.leftEyeX = value;
            instance.bitField0_ |= 0x1;
            return this;
        }

        public FaceParamsBuilder setLeftEyeY(int value) {
            copyOnWrite();
            instance.leftEyeY = value;
            instance.bitField0_ |= 0x2;
            return this;
        }

        public FaceParamsBuilder setRightEyeX(int value) {
            copyOnWrite();
            instance.rightEyeX = value;
            instance.bitField0_ |= 0x4;
            return this;
        }

        public FaceParamsBuilder setRightEyeY(int value) {
            copyOnWrite();
            instance.rightEyeY = value;
            instance.bitField0_ |= 0x8;
            return this;
        }

        public FaceParamsBuilder setMouthX(int value) {
            copyOnWrite();
            instance.mouthX = value;
            instance.bitField0_ |= 0x10;
            return this;
        }

        public FaceParamsBuilder setMouthY(int value) {
            copyOnWrite();
            instance.mouthY = value;
            instance.bitField0_ |= 0x20;
            return this;
        }

        public FaceParamsBuilder setChinX(int value) {
            copyOnWrite();
            instance.chinX = value;
            instance.bitField0_ |= 0x40;
            return this;
        }

        public FaceParamsBuilder setChinY(int value) {
            copyOnWrite();
            instance.chinY = value;
            instance.bitField0_ |= 0x80;
            return this;
        }

        public FaceParamsBuilder setEyesDistance(float value) {
            copyOnWrite();
            instance.eyesDistance = value;
            instance.bitField0_ |= 0x100;
            return this;
        }

        public FaceParamsBuilder setCenterX(int value) {
            copyOnWrite();
            instance.centerX = value;
            instance.bitField0_ |= 0x200;
            return this;
        }

        public FaceParamsBuilder setCenterY(int value) {
            copyOnWrite();
            instance.centerY = value;
            instance.bitField0_ |= 0x400;
            return this;
        }

        public FaceParamsBuilder setWidth(int value) {
            copyOnWrite();
            instance.width = value;
            instance.bitField0_ |= 0x800;
            return this;
        }

        public FaceParamsBuilder setHeight(int value) {
            copyOnWrite();
            instance.height = value;
            instance.bitField0_ |= 0x1000;
            return this;
        }

        public FaceParamsBuilder setChin(PointProto.PointProtoBuilder point) {
            copyOnWrite();
            instance.chin = point.build();
            instance.bitField0_ |= 0x10000;
            return this;
        }

        public FaceParamsBuilder setLeftEar(PointProto.PointProtoBuilder point) {
            copyOnWrite();
            instance.leftEar = point.build();
            instance.bitField0_ |= 0x20000;
            return this;
        }

        public FaceParamsBuilder setEllipse(PointProto.PointProtoBuilder point) {
            copyOnWrite();
            instance.ellipse = point.build();
            instance.bitField0_ |= 0x200000;
            return this;
        }

        public FaceParamsBuilder setAngle(float value) {
            copyOnWrite();
            instance.angle = value;
            instance.bitField0_ |= 0x400000;
            return this;
        }

        public FaceParamsProto build() {
            built = true;
            return instance;
        }
    }
}
