/*
 * A two-float point message used inside FaceParamsProto, with bit 0x1 for x and 0x2 for y. It uses
 * the same copy-on-write builder: build hands out the live instance and marks it built.
 */
package faceproto;

public final class PointProto implements Cloneable {
    public static final PointProto DEFAULT_INSTANCE = new PointProto();

    public int bitField0_;
    public float x;
    public float y;

    public static PointProtoBuilder newBuilder() {
        return new PointProtoBuilder();
    }

    public static final class PointProtoBuilder {
        public PointProto instance = new PointProto();
        private boolean built;

        public void copyOnWrite() {
            // A setter clones only after build, so a point already stored in a face keeps its
            // values.
            if (built) {
                try {
                    instance = (PointProto) instance.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
                built = false;
            }
        }

        public PointProtoBuilder setX(float x) {
            copyOnWrite();
            instance.x = x;
            instance.bitField0_ |= 0x1;
            return this;
        }

        public PointProtoBuilder setY(float y) {
            copyOnWrite();
            instance.y = y;
            instance.bitField0_ |= 0x2;
            return this;
        }

        public PointProto build() {
            built = true;
            return instance;
        }
    }
}
