/*
 * One mediated ad's record as a protocol buffer message. Scalar and nested fields are written only
 * when their bit is set. The repeated per-network details are written one field 7 message each,
 * with no bit. Decoding sets each field's bit and appends details to a list, copying a frozen list
 * first.
 */
package model;

import java.io.IOException;

import proto.ProtoList;
import proto.ProtoMessage;
import proto.ProtoReader;
import proto.ProtoWriter;

/**
 * The record of one mediated ad: its ad unit and mediation id, when it started, how long until it
 * showed, until it was clicked and how long it stayed open, and what each network did.
 */
public final class MediationEvent extends ProtoMessage<MediationEvent> {
  public static final MediationEvent DEFAULT_INSTANCE = new MediationEvent();

  /**
   * Bit 1 marks mediationId, 2 startMillis, 4 elapsedMs, 8 timeoutSec, 0x10 latencyMs and 0x20
   * adConfig.
   */
  public int bitField0;
  public String mediationId = "";
  public long startMillis;
  public int elapsedMs;
  public int timeoutSec;
  public int latencyMs;
  public AdConfig adConfig;
  public ProtoList<EventDetail> details = ProtoList.empty();

  public static Builder newBuilder() {
    return new Builder(new MediationEvent());
  }

  @Override
  public MediationEvent newMessage() {
    return new MediationEvent();
  }

  @Override
  public void makeImmutable() {
    details.mutable = false;
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField0 & 1) != 0) out.writeString(1, mediationId);
    if ((bitField0 & 2) != 0) out.writeInt64(2, startMillis);
    if ((bitField0 & 4) != 0) out.writeInt64(3, elapsedMs);
    if ((bitField0 & 8) != 0) out.writeInt64(4, timeoutSec);
    if ((bitField0 & 0x10) != 0) out.writeInt64(5, latencyMs);
    if ((bitField0 & 0x20) != 0) out.writeMessage(6, adConfig);
    // An empty details list writes nothing, so the decoded record gets the empty default list.
    for (EventDetail detail : details) {
      out.writeMessage(7, detail);
    }
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      case (1 << 3) | 2:
        mediationId = in.readString();
        bitField0 |= 1;
        return true;
      case 2 << 3:
        startMillis = in.readVarint();
        bitField0 |= 2;
        return true;
      case 3 << 3:
        // The varint is cast to int, so only its low 32 bits are kept.
        elapsedMs = (int) in.readVarint();
        bitField0 |= 4;
        return true;
      case 4 << 3:
        timeoutSec = (int) in.readVarint();
        bitField0 |= 8;
        return true;
      case 5 << 3:
        latencyMs = (int) in.readVarint();
        bitField0 |= 0x10;
        return true;
      case (6 << 3) | 2:
        adConfig = in.readMessage(AdConfig.DEFAULT_INSTANCE);
        bitField0 |= 0x20;
        return true;
      case (7 << 3) | 2:
        // The list is copied once it is frozen; after that, each field 7 message is appended in
        // wire order.
        if (!details.mutable) details = ProtoList.copyOf(details);
        details.add(in.readMessage(EventDetail.DEFAULT_INSTANCE));
        return true;
      default:
        return false;
    }
  }

  public static final class Builder extends ProtoMessage.Builder<MediationEvent> {
    public Builder(MediationEvent instance) {
      super(instance);
    }

    /**
     * Reads from the builder's instance as it stands, without triggering a copy.
     */
    public long getStartMillis() {
      return instance.startMillis;
    }
  }
}
