/*
 * Encodes one warp stroke as up to seven varint protobuf fields of int values, with bitField
 * recording which are present. parseFrom and writeTo both map field n to bit n-1 and to the n-th
 * value in the order x, y, dx, dy, radius, mode, pressure, so that order must stay the same in
 * both. The Builder edits its own instance, and build copies it field by field.
 */
package app.proto;

import proto.ProtoReader;
import proto.ProtoWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One drag step of a warp tool: position, drag vector, brush radius, tool (1 eraser, 2 push,
 * 3 bloat, 4 pucker, 5 twirl right, 6 twirl left) and the number of steps merged into it. Fields 1
 * to 7 in that order; bitField has bit n-1 set for each field n present.
 */
public final class WarpStroke {
    public int bitField;
    public int x;
    public int y;
    public int dx;
    public int dy;
    public int radius;
    public int mode;
    public int pressure;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static WarpStroke parseFrom(byte[] bytes) throws IOException {
        ProtoReader in = new ProtoReader(bytes);
        WarpStroke stroke = new WarpStroke();
        int tag;
        while ((tag = in.readTag()) != 0) {
            int field = tag >>> 3;
            // Only varint fields 1 to 7 are read; other tags are skipped, and a repeated field
            // keeps its last value.
            if ((tag & 7) != 0 || field < 1 || field > 7) {
                in.skipField(tag);
                continue;
            }
            // Cast to int, keeping the low 32 bits of the varint.
            int value = (int) in.readVarint();
            switch (field) {
                case 1: stroke.x = value; break;
                case 2: stroke.y = value; break;
                case 3: stroke.dx = value; break;
                case 4: stroke.dy = value; break;
                case 5: stroke.radius = value; break;
                case 6: stroke.mode = value; break;
                default: stroke.pressure = value; break;
            }
            stroke.bitField |= 1 << (field - 1);
        }
        return stroke;
    }

    public void writeTo(OutputStream output) throws IOException {
        ProtoWriter out = new ProtoWriter(output);
        // Index i here is field i + 1 and bit i; absent fields are skipped even if their value is
        // nonzero.
        int[] values = {x, y, dx, dy, radius, mode, pressure};
        for (int i = 0; i < values.length; i++) {
            // << binds tighter than &, so this tests bit i. Example: bitField 19 (binary 10011)
            // writes fields 1, 2 and 5, including any that hold zero.
            if ((bitField & 1 << i) != 0) {
                out.writeInt64(i + 1, values[i]);
            }
        }
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return out.toByteArray();
    }

    public static final class Builder {
        public WarpStroke instance = new WarpStroke();

        /** The builder owns its instance until build, which hands out a copy. */
        public void copyOnWrite() {
        }

        public Builder setX(int x) {
            instance.bitField |= 1;
            instance.x = x;
            return this;
        }

        public Builder setY(int y) {
            instance.bitField |= 2;
            instance.y = y;
            return this;
        }

        public Builder setRadius(int radius) {
            // 16 is bit 4, the presence bit for field 5.
            instance.bitField |= 16;
            instance.radius = radius;
            return this;
        }

        /**
         * Returns a fresh copy, so further setter calls on this builder never change strokes
         * already built.
         */
        public WarpStroke build() {
            WarpStroke copy = new WarpStroke();
            copy.bitField = instance.bitField;
            copy.x = instance.x;
            copy.y = instance.y;
            copy.dx = instance.dx;
            copy.dy = instance.dy;
            copy.radius = instance.radius;
            copy.mode = instance.mode;
            copy.pressure = instance.pressure;
            return copy;
        }
    }
}
