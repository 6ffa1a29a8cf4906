/*
 * Reads and writes a warp file as protobuf, with each stroke a length-delimited WarpStroke under
 * field 1 and each overlay a FaceProto under field 2. parseFrom loops over tags until readTag
 * returns 0. The Builder fills the same instance that build returns.
 */
package app.proto;

import proto.ProtoReader;
import proto.ProtoWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A ".warp" file: the strokes of a warp (field 1) and the overlays drawn with it (field 2), each
 * a length-delimited message.
 */
public final class WarpFile {
    public List<WarpStroke> strokes = new ArrayList<>();
    public List<FaceProto> overlays = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static WarpFile parseFrom(InputStream input) throws IOException {
        ProtoReader in = new ProtoReader(input);
        WarpFile file = new WarpFile();
        int tag;
        while ((tag = in.readTag()) != 0) {
            int field = tag >>> 3;
            // Fields 1 and 2 are accepted only as wire type 2; anything else, whatever its field
            // number, is skipped.
            if ((tag & 7) != 2 || (field != 1 && field != 2)) {
                in.skipField(tag);
            } else if (field == 1) {
                file.strokes.add(WarpStroke.parseFrom(in.readBytes()));
            } else {
                file.overlays.add(FaceProto.parseFrom(new ByteArrayInputStream(in.readBytes())));
            }
        }
        return file;
    }

    public void writeTo(OutputStream output) throws IOException {
        ProtoWriter out = new ProtoWriter(output);
        // All strokes are written before all overlays, so a file with them interleaved comes back
        // grouped, each list in its own order.
        for (WarpStroke stroke : strokes) {
            out.writeBytes(1, stroke.toByteArray());
        }
        for (FaceProto overlay : overlays) {
            out.writeBytes(2, overlay.toByteArray());
        }
    }

    public static final class Builder {
        public final WarpFile instance = new WarpFile();

        public Builder addAllStrokes(List<WarpStroke> strokes) {
            instance.strokes.addAll(strokes);
            return this;
        }

        public Builder addOverlay(FaceProto overlay) {
            instance.overlays.add(overlay);
            return this;
        }

        public WarpFile build() {
            return instance;
        }
    }
}
