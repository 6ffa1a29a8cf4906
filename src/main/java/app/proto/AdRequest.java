/*
 * Protobuf message with four optional fields: format and index as varints, tag as a string and
 * info as a nested RequestInfo. bitField0 records which fields are present, bit n-1 for field n.
 * writeTo emits only the present fields. readField stores one field per call, chosen by its wire
 * tag, and sets the matching bit. The Builder's setters each mark their field present, so a set
 * zero or empty value is still written.
 */
package app.proto;

import java.io.IOException;

import proto.ProtoMessage;
import proto.ProtoReader;
import proto.ProtoWriter;
import proto.RequestInfo;

/**
 * Asks the ad server for ads: for which format (why they are shown), and with which tag, from which
 * app and device.
 */
public final class AdRequest extends ProtoMessage<AdRequest> {
    public static final AdRequest DEFAULT_INSTANCE = new AdRequest();

    public int bitField0;
    public int format;
    public int index;
    public String tag = "";
    public RequestInfo info;

    public static Builder newBuilder() {
        return new Builder(new AdRequest());
    }

    @Override
    public Builder toBuilder() {
        return new Builder(copy());
    }

    @Override
    public AdRequest newMessage() {
        return new AdRequest();
    }

    @Override
    public void writeTo(ProtoWriter out) throws IOException {
        if ((bitField0 & 1) != 0) out.writeInt64(1, format);
        if ((bitField0 & 2) != 0) out.writeInt64(2, index);
        if ((bitField0 & 4) != 0) out.writeString(3, tag);
        if ((bitField0 & 8) != 0) out.writeMessage(4, info);
    }

    @Override
    public boolean readField(ProtoReader in, int tag) throws IOException {
        // Tags are field << 3 | wire type: 8 and 16 are fields 1 and 2 as varints, and 26 and 34
        // are fields 3 and 4 length-delimited. Any other tag returns false, including a known
        // field with another wire type.
        switch (tag) {
            case 1 << 3:
                // The varint is cast to int, keeping its low 32 bits.
                format = (int) in.readVarint();
                bitField0 |= 1;
                return true;
            case 2 << 3:
                index = (int) in.readVarint();
                bitField0 |= 2;
                return true;
            case (3 << 3) | 2:
                this.tag = in.readString();
                bitField0 |= 4;
                return true;
            case (4 << 3) | 2:
                info = in.readMessage(RequestInfo.DEFAULT_INSTANCE);
                bitField0 |= 8;
                return true;
            default:
                return false;
        }
    }

    public static final class Builder extends ProtoMessage.Builder<AdRequest> {
        public Builder(AdRequest instance) {
            super(instance);
        }

        public Builder setFormat(AdFormat value) {
            copyOnWrite();
            // Stores the enum's number, ordinal + 1, so BANNER is sent as 1.
            instance.format = value.number;
            instance.bitField0 |= 1;
            return this;
        }

        public Builder setIndex(int value) {
            copyOnWrite();
            instance.index = value;
            instance.bitField0 |= 2;
            return this;
        }

        public Builder setTag(String value) {
            copyOnWrite();
            instance.tag = value;
            instance.bitField0 |= 4;
            return this;
        }
    }
}
