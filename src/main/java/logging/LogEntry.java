/*
 * One debug log entry encoded as a protocol buffer message. Scalar fields are written only when
 * their presence bit is set, while the repeated tags and the counters map are written entry by
 * entry with no bit. readField decodes one tag at a time and returns false for tags it does not
 * know. makeImmutable freezes the tag list and counter map, and readField swaps in a mutable copy
 * before adding to either.
 */
package logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import proto.Event;
import proto.ProtoInternal;
import proto.ProtoList;
import proto.ProtoMap;
import proto.ProtoMessage;
import proto.ProtoReader;
import proto.ProtoWriter;

/** One entry of the SDK's debug log. */
public final class LogEntry extends ProtoMessage<LogEntry> {
  public static final LogEntry DEFAULT_INSTANCE = new LogEntry();

  /**
   * Bit 1 marks timeMillis, 2 elapsedRealtime, 4 kind, 0x10 name, 0x20 message and 0x200 event.
   */
  public int bitField;
  public long timeMillis;
  public long elapsedRealtime;
  public int kind;
  public String name = "";
  public String message = "";
  public ProtoInternal.ValueList tags = ProtoList.<String>empty();
  public ProtoMap counters = ProtoMap.empty();
  public Event event;

  public static Builder newBuilder() {
    return new Builder(new LogEntry());
  }

  @Override
  public LogEntry newMessage() {
    return new LogEntry();
  }

  /**
   * Once frozen, the list and map are replaced by copies in readField before any add or put.
   */
  @Override
  public void makeImmutable() {
    ((ProtoList<?>) tags).mutable = false;
    counters.mutable = false;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField & 1) != 0) out.writeInt64(1, timeMillis);
    if ((bitField & 2) != 0) out.writeInt64(2, elapsedRealtime);
    // Kind goes out as a varint, the same encoding readField expects for field 3.
    if ((bitField & 4) != 0) out.writeInt64(3, kind);
    if ((bitField & 0x10) != 0) out.writeString(5, name);
    if ((bitField & 0x20) != 0) out.writeString(6, message);
    for (String tag : (ProtoList<String>) tags) {
      out.writeString(7, tag);
    }
    // Each counter becomes its own nested message in field 8, with the key as field 1 and the
    // value as field 2.
    for (Map.Entry<Integer, Integer> counter : counters.entrySet()) {
      ByteArrayOutputStream entry = new ByteArrayOutputStream();
      ProtoWriter entryOut = new ProtoWriter(entry);
      entryOut.writeInt64(1, counter.getKey());
      entryOut.writeInt64(2, counter.getValue());
      out.writeBytes(8, entry.toByteArray());
    }
    if ((bitField & 0x200) != 0) out.writeMessage(10, event);
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      // A case value is (field << 3) | wire type; for example, 1 << 3 = 8 is field 1 as a varint.
      // The same field arriving with another wire type falls through to default.
      case 1 << 3:
        timeMillis = in.readVarint();
        bitField |= 1;
        return true;
      case 2 << 3:
        elapsedRealtime = in.readVarint();
        bitField |= 2;
        return true;
      case 3 << 3:
        kind = (int) in.readVarint();
        bitField |= 4;
        return true;
      case (5 << 3) | 2:
        name = in.readString();
        bitField |= 0x10;
        return true;
      case (6 << 3) | 2:
        message = in.readString();
        bitField |= 0x20;
        return true;
      case (7 << 3) | 2:
        // The tag list may be shared or frozen, so it is copied before the first add.
        if (!((ProtoList<?>) tags).mutable) tags = ProtoMessage.mutableValueCopy(tags);
        ((ProtoList<String>) tags).add(in.readString());
        return true;
      case (8 << 3) | 2:
        if (!counters.mutable) counters = counters.mutableCopy();
        ProtoReader entry = new ProtoReader(in.readBytes());
        // A missing key or value in the entry stays 0, and a repeated key replaces the earlier
        // counter.
        int key = 0;
        int value = 0;
        int entryTag;
        while ((entryTag = entry.readTag()) != 0) {
          if (entryTag == 1 << 3) key = (int) entry.readVarint();
          else if (entryTag == 2 << 3) value = (int) entry.readVarint();
          else entry.skipField(entryTag);
        }
        counters.put(key, value);
        return true;
      case (10 << 3) | 2:
        event = in.readMessage(Event.DEFAULT_INSTANCE);
        bitField |= 0x200;
        return true;
      default:
        // Tags not handled here are reported to the caller with false.
        return false;
    }
  }

  public static final class Builder extends ProtoMessage.Builder<LogEntry> {
    public Builder(LogEntry instance) {
      super(instance);
    }
  }
}
