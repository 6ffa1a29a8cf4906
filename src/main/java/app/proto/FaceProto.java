package app.proto;

import proto.ProtoReader;
import proto.ProtoWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One overlay image placed on a face, as saved with a gallery entry or a warp: the drawable's name
 * (field 1), its placement on the default face as a 3x3 matrix of nine floats (field 2, repeated)
 * and its alpha at the original (field 3) and at the full warp (field 4), 0 to 255.
 */
public final class FaceProto {
    public String resource = "";
    public float[] matrix = new float[9];
    public int startAlpha;
    /**
     * A face read without field 4 keeps 255, fully opaque at the full warp. startAlpha defaults to
     * 0.
     */
    public int endAlpha = 255;

    public static FaceProto parseFrom(InputStream input) throws IOException {
        ProtoReader in = new ProtoReader(input);
        FaceProto face = new FaceProto();
        int matrixIndex = 0;
        int tag;
        while ((tag = in.readTag()) != 0) {
            int field = tag >>> 3;
            int wireType = tag & 7;
            if (field == 1 && wireType == 2) {
                face.resource = in.readString();
            } else if (field == 2 && wireType == 5 && matrixIndex < 9) {
                face.matrix[matrixIndex++] = in.readFloat();
            } else if (field == 3 && wireType == 0) {
                face.startAlpha = (int) in.readVarint();
            } else if (field == 4 && wireType == 0) {
                face.endAlpha = (int) in.readVarint();
            } else {
                in.skipField(tag);
            }
        }
        return face;
    }

    public void writeTo(OutputStream output) throws IOException {
        ProtoWriter out = new ProtoWriter(output);
        // Writes every field, including defaults, with all nine matrix entries as separate field 2
        // values.
        out.writeString(1, resource);
        for (float value : matrix) {
            out.writeFloat(2, value);
        }
        // The alphas are written as varints, which is the wire type parseFrom accepts for fields 3
        // and 4.
        out.writeInt64(3, startAlpha);
        out.writeInt64(4, endAlpha);
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return out.toByteArray();
    }
}
