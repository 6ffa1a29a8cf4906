/*
 * Holds the face landmarks of one image as a hand-written protocol buffer message: public fields,
 * a presence bitmask, a copy-on-write builder, and encoding and decoding. Each builder setter
 * stores a value and raises its bit. toByteArray writes only fields whose bit is set, and
 * parseFrom raises the bit of each field it reads, so presence survives a round trip. Wire field n
 * always pairs with bit 1 << (n - 1). Points travel as nested PointProto messages that carry their
 * own x and y bits.
 */
package faceproto;

import proto.ProtoReader;
import proto.ProtoWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Face landmarks of one image. Bits of bitField0_ mark the fields that are set: 0x1 to 0x1000 the
 * int fields in declaration order, 0x2000 to 0x200000 the points, then angle, angleY, angleZ.
 */
public final class FaceParamsProto implements Cloneable {
    /**
     * Every field is zero or null and no presence bit is set.
     */
    public static final FaceParamsProto DEFAULT_INSTANCE = new FaceParamsProto();

    /**
     * Bit n - 1 marks wire field n; for example, mouthX is field 5 and bit 0x10. A field whose bit
     * is clear is not written, and its has method reports false, whatever its value.
     */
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

    /**
     * Points start at bit 0x2000 for leftEye, and leftEar is the fifth point, so its bit is 0x2000
     * << 4 = 0x20000, wire field 18.
     */
    public boolean hasLeftEar() {
        return (bitField0_ & 0x20000) != 0;
    }

    /**
     * A fresh builder starts unbuilt, so its setters write straight into the new instance without
     * cloning.
     */
    public static FaceParamsBuilder newBuilder() {
        return new FaceParamsBuilder(new FaceParamsProto());
    }

    /**
     * Marking the builder built before copyOnWrite forces a clone, so the builder's setters never
     * change this message.
     */
    public FaceParamsBuilder toBuilder() {
        FaceParamsBuilder builder = new FaceParamsBuilder(this);
        builder.built = true;
        builder.copyOnWrite();
        return builder;
    }

    public static final class FaceParamsBuilder {
        public FaceParamsProto instance;
        /**
         * Set once build has handed out instance; the next setter then clones before writing, so
         * the returned message keeps its values.
         */
        private boolean built;

        FaceParamsBuilder(FaceParamsProto instance) {
            this.instance = instance;
        }

        public void copyOnWrite() {
            if (built) {
                try {
                    // Object.clone copies shallowly, so point objects stay shared with the
                    // original; setters replace a point reference rather than write into the
                    // shared point.
                    instance = (FaceParamsProto) instance.clone();
                } catch (CloneNotSupportedException e) {
                    // Not reached while the class implements Cloneable; it is rethrown unchecked
                    // so callers need not handle it.
                    throw new AssertionError(e);
                }
                built = false;
            }
        }

        /**
         * Every setter runs copyOnWrite first, then stores the value, then raises the bit; writing
         * before copyOnWrite would alter a message already returned by build.
         */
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

        /**
         * Calling build marks the point builder built, so later changes through it clone the point
         * and leave the stored chin alone; the chin's bit is 0x2000 << 3, wire field 17.
         */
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

        /**
         * Ellipse is the last point: 0x2000 << 8 = 0x200000, wire field 22.
         */
        public FaceParamsBuilder setEllipse(PointProto.PointProtoBuilder point) {
            copyOnWrite();
            instance.ellipse = point.build();
            instance.bitField0_ |= 0x200000;
            return this;
        }

        /**
         * Angle opens the angle bits at 0x400000, wire field 23.
         */
        public FaceParamsBuilder setAngle(float value) {
            copyOnWrite();
            instance.angle = value;
            instance.bitField0_ |= 0x400000;
            return this;
        }

        /**
         * Returns the live instance, not a copy; the built flag makes the next setter clone it
         * instead.
         */
        public FaceParamsProto build() {
            built = true;
            return instance;
        }
    }

    /** Protocol buffer wire format: field n holds the field of bit n - 1, points as messages. */
    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ProtoWriter out = new ProtoWriter(bytes);
            // Index i pairs with bit 1 << i and field i + 1. Slot 8 is a placeholder, because
            // eyesDistance is a float and is written on its own as field 9.
            int[] ints = {leftEyeX, leftEyeY, rightEyeX, rightEyeY, mouthX, mouthY, chinX, chinY, 0,
                    centerX, centerY, width, height};
            for (int i = 0; i < ints.length; i++) {
                // For example, bitField0_ = 0x11 writes only leftEyeX as field 1 and mouthX as
                // field 5.
                if ((bitField0_ & (1 << i)) == 0) {
                    continue;
                }
                if (i == 8) {
                    out.writeFloat(9, eyesDistance);
                } else {
                    out.writeInt64(i + 1, ints[i]);
                }
            }
            // This order must match bit 0x2000 << i and field 14 + i, which parseFrom uses to
            // decode.
            PointProto[] points = {leftEye, rightEye, mouth, chin, leftEar, rightEar, nose, top, ellipse};
            for (int i = 0; i < points.length; i++) {
                if ((bitField0_ & (0x2000 << i)) != 0) {
                    ByteArrayOutputStream point = new ByteArrayOutputStream();
                    ProtoWriter pointOut = new ProtoWriter(point);
                    // A point whose bit is set must be non-null here. Its x and y go into a
                    // separate buffer so the nested message can be written as one length-prefixed
                    // bytes field.
                    if ((points[i].bitField0_ & 0x1) != 0) {
                        pointOut.writeFloat(1, points[i].x);
                    }
                    if ((points[i].bitField0_ & 0x2) != 0) {
                        pointOut.writeFloat(2, points[i].y);
                    }
                    // For example, leftEar at i = 4 is written as field 18.
                    out.writeBytes(14 + i, point.toByteArray());
                }
            }
            float[] angles = {angle, angleY, angleZ};
            for (int i = 0; i < angles.length; i++) {
                // The angles take bits 0x400000, 0x800000 and 0x1000000 and wire fields 23 to 25.
                if ((bitField0_ & (0x400000 << i)) != 0) {
                    out.writeFloat(23 + i, angles[i]);
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static FaceParamsProto parseFrom(byte[] bytes) throws IOException {
        ProtoReader in = new ProtoReader(bytes);
        FaceParamsProto face = new FaceParamsProto();
        int tag;
        // Reads tags until readTag returns 0; a field that appears twice keeps its later value.
        while ((tag = in.readTag()) != 0) {
            // The field number sits above the low three bits, which hold the wire type: 0 for
            // varint, 2 for length-delimited, 5 for fixed 32-bit.
            int field = tag >>> 3;
            int wireType = tag & 7;
            if (field == 9 && wireType == 5) {
                face.eyesDistance = in.readFloat();
            } else if (field >= 1 && field <= 13 && field != 9 && wireType == 0) {
                int value = (int) in.readVarint();
                switch (field) {
                    case 1: face.leftEyeX = value; break;
                    case 2: face.leftEyeY = value; break;
                    case 3: face.rightEyeX = value; break;
                    case 4: face.rightEyeY = value; break;
                    case 5: face.mouthX = value; break;
                    case 6: face.mouthY = value; break;
                    case 7: face.chinX = value; break;
                    case 8: face.chinY = value; break;
                    case 10: face.centerX = value; break;
                    case 11: face.centerY = value; break;
                    case 12: face.width = value; break;
                    // Given the range check above, only field 13, height, lands here.
                    default: face.height = value; break;
                }
            } else if (field >= 14 && field <= 22 && wireType == 2) {
                // The nested bytes get their own reader, and unknown fields inside them are
                // skipped.
                ProtoReader pointIn = new ProtoReader(in.readBytes());
                PointProto point = new PointProto();
                int pointTag;
                while ((pointTag = pointIn.readTag()) != 0) {
                    int pointField = pointTag >>> 3;
                    if ((pointField == 1 || pointField == 2) && (pointTag & 7) == 5) {
                        float value = pointIn.readFloat();
                        if (pointField == 1) {
                            point.x = value;
                        } else {
                            point.y = value;
                        }
                        // Point field 1 or 2 maps directly onto point bit 0x1 or 0x2.
                        point.bitField0_ |= pointField;
                    } else {
                        pointIn.skipField(pointTag);
                    }
                }
                switch (field) {
                    case 14: face.leftEye = point; break;
                    case 15: face.rightEye = point; break;
                    case 16: face.mouth = point; break;
                    case 17: face.chin = point; break;
                    case 18: face.leftEar = point; break;
                    case 19: face.rightEar = point; break;
                    case 20: face.nose = point; break;
                    case 21: face.top = point; break;
                    // Only field 22, ellipse, lands here.
                    default: face.ellipse = point; break;
                }
            } else if (field >= 23 && field <= 25 && wireType == 5) {
                float value = in.readFloat();
                if (field == 23) {
                    face.angle = value;
                } else if (field == 24) {
                    face.angleY = value;
                } else {
                    face.angleZ = value;
                }
            } else {
                // Reached for an unknown field or a mismatched wire type; continue skips the bit
                // update, so no field is marked present.
                in.skipField(tag);
                continue;
            }
            // For example, field 18 sets 1 << 17 = 0x20000, the bit that hasLeftEar checks.
            face.bitField0_ |= 1 << (field - 1);
        }
        return face;
    }
}
