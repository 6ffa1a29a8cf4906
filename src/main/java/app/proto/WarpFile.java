package app.proto;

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
public final class WarpFile implements ProtoWire.Message {
    public List<WarpStroke> strokes = new ArrayList<>();
    public List<FaceProto> overlays = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static WarpFile parseFrom(InputStream in) throws IOException {
        WarpFile file = new WarpFile();
        long tag;
        while ((tag = ProtoWire.readVarint(in, true)) >= 0) {
            int field = (int) (tag >>> 3);
            if ((tag & 7) != ProtoWire.LENGTH || (field != 1 && field != 2)) {
                ProtoWire.skip(in, (int) (tag & 7));
            } else if (field == 1) {
                file.strokes.add(WarpStroke.parseFrom(ProtoWire.readBytes(in)));
            } else {
                file.overlays.add(FaceProto.parseFrom(new ByteArrayInputStream(ProtoWire.readBytes(in))));
            }
        }
        return file;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (WarpStroke stroke : strokes) {
            ProtoWire.writeBytes(out, 1, ProtoWire.toByteArray(stroke));
        }
        for (FaceProto overlay : overlays) {
            ProtoWire.writeBytes(out, 2, ProtoWire.toByteArray(overlay));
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
