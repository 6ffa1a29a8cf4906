/*
 * Stores a gallery entry as a binary record written with DataOutputStream. The record is an int of
 * presence bits, then each present string in writeUTF form, then the preset and the face list as
 * length-prefixed protobuf bytes. The stream has no tags, so parseFrom must read fields in exactly
 * the order writeTo writes them; reordering either method breaks every saved entry. The Builder
 * sets a presence bit with each value, and PARSER exposes parseFrom to MessageParser.
 */
package app.model;

import app.proto.FaceProto;
import app.proto.MessageParser;

import faceproto.FaceParamsProto;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One saved gallery entry: the original and warped images, each as a content uri or as the name
 * of a built-in preset, and the file name of its cached copy in the gallery folder. Saved as the
 * presence bits followed by each present text field, in field order, then the preset face and
 * the overlays.
 */
public final class EntryMessage {
    /**
     * All eight presence bits, 0xFF; parseFrom masks with it, so any higher bits in a stream are
     * dropped and never written back.
     */
    private static final int SAVED_FIELDS = 0x1 | 0x2 | 0x4 | 0x8 | 0x10 | 0x20 | 0x40 | 0x80;

    public static final MessageParser.Parser<EntryMessage> PARSER = EntryMessage::parseFrom;

    public int bitField0_;
    public String originalUri = "";
    public String warpedUri = "";
    public String originalId = "";
    public String warpedId = "";
    public FaceParamsProto preset;
    public String trianglesFile = "";
    public String fileName = "";
    public List<FaceProto> faces = new ArrayList<>();

    public boolean hasOriginalUri() {
        return (bitField0_ & 0x1) != 0;
    }

    public boolean hasWarpedUri() {
        return (bitField0_ & 0x2) != 0;
    }

    public boolean hasOriginalId() {
        return (bitField0_ & 0x4) != 0;
    }

    public boolean hasWarpedId() {
        return (bitField0_ & 0x8) != 0;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static EntryMessage parseFrom(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        EntryMessage message = new EntryMessage();
        // Example: a stream starting with 0x41 holds originalUri and then fileName, read in that
        // order, and nothing else.
        message.bitField0_ = in.readInt() & SAVED_FIELDS;
        if (message.hasOriginalUri()) message.originalUri = in.readUTF();
        if (message.hasWarpedUri()) message.warpedUri = in.readUTF();
        if (message.hasOriginalId()) message.originalId = in.readUTF();
        if (message.hasWarpedId()) message.warpedId = in.readUTF();
        if ((message.bitField0_ & 0x20) != 0) message.trianglesFile = in.readUTF();
        if ((message.bitField0_ & 0x40) != 0) message.fileName = in.readUTF();
        // Bit 0x10 falls between 0x8 and 0x20, but the preset is read after all the strings,
        // matching writeTo.
        if ((message.bitField0_ & 0x10) != 0) message.preset = FaceParamsProto.parseFrom(readBytes(in));
        if ((message.bitField0_ & 0x80) != 0) {
            // The face count comes before the faces; a count of zero or below reads none.
            for (int i = in.readInt(); i > 0; i--) {
                message.faces.add(FaceProto.parseFrom(new ByteArrayInputStream(readBytes(in))));
            }
        }
        return message;
    }

    public void writeTo(OutputStream output) throws IOException {
        DataOutputStream out = new DataOutputStream(output);
        out.writeInt(bitField0_ & SAVED_FIELDS);
        // writeUTF throws UTFDataFormatException when a string's modified UTF-8 form exceeds 65535
        // bytes.
        if (hasOriginalUri()) out.writeUTF(originalUri);
        if (hasWarpedUri()) out.writeUTF(warpedUri);
        if (hasOriginalId()) out.writeUTF(originalId);
        if (hasWarpedId()) out.writeUTF(warpedId);
        if ((bitField0_ & 0x20) != 0) out.writeUTF(trianglesFile);
        if ((bitField0_ & 0x40) != 0) out.writeUTF(fileName);
        if ((bitField0_ & 0x10) != 0) writeBytes(out, preset.toByteArray());
        if ((bitField0_ & 0x80) != 0) {
            out.writeInt(faces.size());
            for (FaceProto face : faces) {
                writeBytes(out, face.toByteArray());
            }
        }
        out.flush();
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        // Reads a four-byte length and then that many bytes. A negative length throws
        // NegativeArraySizeException, and a short stream throws EOFException.
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }

    private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    public static final class Builder {
        public EntryMessage message = new EntryMessage();

        public void ensureMutable() {
        }

        public Builder setPreset(FaceParamsProto preset) {
            message.bitField0_ |= 0x10;
            message.preset = preset;
            return this;
        }

        /**
         * Each setter ORs in its field's presence bit, so setting an empty string still writes
         * that field.
         */
        public Builder setOriginalUri(String value) {
            message.bitField0_ |= 0x1;
            message.originalUri = value;
            return this;
        }

        public Builder setWarpedUri(String value) {
            message.bitField0_ |= 0x2;
            message.warpedUri = value;
            return this;
        }

        public Builder setTrianglesFile(String value) {
            message.bitField0_ |= 0x20;
            message.trianglesFile = value;
            return this;
        }

        public Builder setFileName(String value) {
            message.bitField0_ |= 0x40;
            message.fileName = value;
            return this;
        }

        public Builder addFace(FaceProto face) {
            message.bitField0_ |= 0x80;
            message.faces.add(face);
            return this;
        }

        /**
         * Returns the builder's own message, not a copy, so later setter calls on this builder
         * also change the returned entry.
         */
        public EntryMessage build() {
            return message;
        }
    }
}
