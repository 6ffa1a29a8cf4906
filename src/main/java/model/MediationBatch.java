/*
 * A protocol buffer batch with optional request metadata as field 1 and any number of
 * MediationEvent records, each written as its own field 2 message. Decoding appends each field 2
 * record to the list, after replacing a frozen list with a copy.
 */
package model;

import java.io.IOException;

import proto.ProtoList;
import proto.ProtoMessage;
import proto.ProtoReader;
import proto.ProtoWriter;

/** Records of mediated ads sent to the mediation server together. */
public final class MediationBatch extends ProtoMessage<MediationBatch> {
  public static final MediationBatch DEFAULT_INSTANCE = new MediationBatch();

  public int bitField0;
  public RequestMetadata metadata;
  public ProtoList<MediationEvent> events = ProtoList.empty();

  public static Builder newBuilder() {
    return new Builder(new MediationBatch());
  }

  /**
   * The builder gets the result of copy() rather than this batch.
   */
  @Override
  public Builder toBuilder() {
    return new Builder(copy());
  }

  @Override
  public MediationBatch newMessage() {
    return new MediationBatch();
  }

  @Override
  public void makeImmutable() {
    // A frozen list is replaced with a copy in readField before the next append.
    events.mutable = false;
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField0 & 1) != 0) out.writeMessage(1, metadata);
    for (MediationEvent event : events) {
      out.writeMessage(2, event);
    }
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      case (1 << 3) | 2:
        metadata = in.readMessage(RequestMetadata.DEFAULT_INSTANCE);
        bitField0 |= 1;
        return true;
      case (2 << 3) | 2:
        // Events accumulate in wire order, one per field 2 occurrence.
        if (!events.mutable) events = ProtoList.copyOf(events);
        events.add(in.readMessage(MediationEvent.DEFAULT_INSTANCE));
        return true;
      default:
        return false;
    }
  }

  public static final class Builder extends ProtoMessage.Builder<MediationBatch> {
    public Builder(MediationBatch instance) {
      super(instance);
    }
  }
}
