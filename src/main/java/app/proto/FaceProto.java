package app.proto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One overlay image placed on a face, as saved with a gallery entry or a warp: the drawable's name
 * (field 1), its placement on the default face as a 3x3 matrix of nine floats (field 2, repeated)
 * and its alpha at the original (field 3) and at the full warp (field 4), 0 to 255.
 */
public final class FaceProto implements ProtoWire.Message {
    public String resource = "";
    public float[] matrix = new float[9];
    public int startAlpha;
    public int endAlpha = 255;

    public static FaceProto parseFrom(InputStream in) throws IOException {
        FaceProto face = new FaceProto();
        int matrixIndex = 0;
        long tag;
        while ((tag = ProtoWire.readVarint(in, true)) >= 0) {
            int field = (int) (tag >>> 3);
            int wireType = (int) (tag & 7);
            if (field == 1 && wireType == ProtoWire.LENGTH) {
                face.resource = new String(ProtoWire.readBytes(in), "UTF-8");
            } else if (field == 2 && wireType == ProtoWire.FIXED32 && matrixIndex < 9) {
                face.matrix[matrixIndex++] = Float.intBitsToFloat(ProtoWire.readFixed32(in));
            } else if (field == 3 && wireType == ProtoWire.VARINT) {
                face.startAlpha = (int) ProtoWire.readVarint(in, false);
            } else if (field == 4 && wireType == ProtoWire.VARINT) {
                face.endAlpha = (int) ProtoWire.readVarint(in, false);
            } else {
                ProtoWire.skip(in, wireType);
            }
        }
        return face;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        ProtoWire.writeBytes(out, 1, resource.getBytes("UTF-8"));
        for (float value : matrix) {
            ProtoWire.writeFloat(out, 2, value);
        }
        ProtoWire.writeInt(out, 3, startAlpha);
        ProtoWire.writeInt(out, 4, endAlpha);
    }
}
