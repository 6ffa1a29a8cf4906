/*
 * Holds one ad unit's mediation config and converts it to and from the protobuf wire format
 * through ProtoWriter and ProtoReader. readField handles one tag per call, setting mediationId and
 * ttlSeconds or appending to the repeated sources and weights. makeImmutable freezes both lists,
 * so a later read copies a frozen list before adding to it.
 */
package model;

import java.io.IOException;

import proto.ProtoList;
import proto.ProtoMessage;
import proto.ProtoReader;
import proto.ProtoWriter;

/**
 * The mediation config of one ad unit: the networks to try with their weights, how long the config
 * may be cached, and the id the events about it are reported under.
 */
public final class MediationResponse extends ProtoMessage<MediationResponse> {
  public static final MediationResponse DEFAULT_INSTANCE = new MediationResponse();

  public String mediationId = "";
  public ProtoList<AdSource> sources = ProtoList.empty();
  public ProtoList<Float> weights = ProtoList.empty();
  public int ttlSeconds;

  @Override
  public MediationResponse newMessage() {
    return new MediationResponse();
  }

  @Override
  public void makeImmutable() {
    sources.mutable = false;
    weights.mutable = false;
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    out.writeString(1, mediationId);
    for (AdSource source : sources) {
      out.writeMessage(2, source);
    }
    for (Float weight : weights) {
      out.writeFloat(3, weight);
    }
    out.writeInt64(4, ttlSeconds);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      // Each case is (field number << 3) | wire type, where 2 means length-delimited; for example,
      // field 1 gives tag 10.
      case (1 << 3) | 2:
        mediationId = in.readString();
        return true;
      case (2 << 3) | 2:
        // A list frozen by makeImmutable, such as the shared empty default, is copied before the
        // add instead of being changed in place.
        if (!sources.mutable) sources = ProtoList.copyOf(sources);
        sources.add(in.readMessage(AdSource.DEFAULT_INSTANCE));
        return true;
      // Wire type 5 is a fixed 32-bit value, which is how field 3's floats arrive (tag 29).
      case (3 << 3) | 5:
        if (!weights.mutable) weights = ProtoList.copyOf(weights);
        weights.add(in.readFloat());
        return true;
      case 4 << 3:
        // The varint is read as a long and cast, so only its low 32 bits are kept.
        ttlSeconds = (int) in.readVarint();
        return true;
      default:
        return false;
    }
  }
}
