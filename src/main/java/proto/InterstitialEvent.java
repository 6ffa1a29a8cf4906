/*
 * Describes one interstitial event and converts it to and from the wire format. Its scalar and
 * message fields are tracked by presence bits in bitField0. Fields 2 and 7 share options as a
 * oneof, and optionsCase says which one holds it. Nested messages give the comeback delay
 * (EventDelay), the activity match (AdRequestOptions) and the load and show limits (SamplingRule).
 * Each nested message carries its own presence bits and readField.
 */
package proto;

import java.io.IOException;

/**
 * One interstitial event of the remote "actintevts" list: when it fires (eventType, and in the
 * options oneof the comeback delay or the activity it matches) and how its interstitial is loaded
 * and shown.
 */
public final class InterstitialEvent extends ProtoMessage<InterstitialEvent> {
  public static final InterstitialEvent DEFAULT_INSTANCE = new InterstitialEvent();

  /**
   * Bits: 1 eventType, 2 loadSampling, 4 showSampling, 8 skipProbability, 0x10 contentId, 0x80
   * priority. The options fields use optionsCase instead of a bit.
   */
  public int bitField0;
  public int eventType;
  /** Which options field is set: 2 for an EventDelay, 7 for AdRequestOptions, 0 for none. */
  public int optionsCase;
  /**
   * Holds an EventDelay when optionsCase is 2 and an AdRequestOptions when it is 7. writeTo casts
   * it by that case.
   */
  public Object options;
  public SamplingRule loadSampling;
  public SamplingRule showSampling;
  public double skipProbability;
  public String contentId = "";
  public int priority;

  public static Builder newBuilder() {
    return new Builder(new InterstitialEvent());
  }

  /** An unknown or unset event type reads as InterstitialEventType.UNRECOGNIZED. */
  public int getEventType() {
    // The stored number is kept when InterstitialEventType.toName knows it. A null name means the
    // number is not a known type.
    String name = InterstitialEventType.toName(eventType);
    return name == null ? InterstitialEventType.UNRECOGNIZED : eventType;
  }

  @Override
  public InterstitialEvent newMessage() {
    return new InterstitialEvent();
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField0 & 1) != 0) out.writeInt64(1, eventType);
    // Only the member named by optionsCase is written, so at most one of fields 2 and 7 goes out.
    if (optionsCase == 2) out.writeMessage(2, (EventDelay) options);
    if ((bitField0 & 2) != 0) out.writeMessage(3, loadSampling);
    if ((bitField0 & 4) != 0) out.writeMessage(4, showSampling);
    // The double goes out as a fixed 64-bit value, matching the wire type 1 that readField
    // expects.
    if ((bitField0 & 8) != 0) out.writeDouble(5, skipProbability);
    if ((bitField0 & 0x10) != 0) out.writeString(6, contentId);
    if (optionsCase == 7) out.writeMessage(7, (AdRequestOptions) options);
    if ((bitField0 & 0x80) != 0) out.writeInt64(8, priority);
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      case 1 << 3:
        eventType = (int) in.readVarint();
        bitField0 |= 1;
        return true;
      case (2 << 3) | 2:
        // Reading field 2 replaces whatever options held, even an AdRequestOptions from an earlier
        // field 7. The last oneof member read wins.
        options = in.readMessage(EventDelay.DEFAULT_INSTANCE);
        optionsCase = 2;
        return true;
      case (3 << 3) | 2:
        loadSampling = in.readMessage(SamplingRule.DEFAULT_INSTANCE);
        bitField0 |= 2;
        return true;
      case (4 << 3) | 2:
        showSampling = in.readMessage(SamplingRule.DEFAULT_INSTANCE);
        bitField0 |= 4;
        return true;
      // Wire type 1 is a fixed 64-bit value: (5 << 3) | 1 gives tag 41.
      case (5 << 3) | 1:
        skipProbability = in.readDouble();
        bitField0 |= 8;
        return true;
      case (6 << 3) | 2:
        contentId = in.readString();
        bitField0 |= 0x10;
        return true;
      case (7 << 3) | 2:
        // Reading field 7 switches optionsCase to 7, so a previously read EventDelay is no longer
        // written.
        options = in.readMessage(AdRequestOptions.DEFAULT_INSTANCE);
        optionsCase = 7;
        return true;
      case 8 << 3:
        // The varint is cast to an int, so only its low 32 bits are kept.
        priority = (int) in.readVarint();
        bitField0 |= 0x80;
        return true;
      default:
        return false;
    }
  }

  public static final class Builder extends ProtoMessage.Builder<InterstitialEvent> {
    public Builder(InterstitialEvent instance) {
      super(instance);
    }
  }

  /** How long the user must have been away before a comeback event fires. */
  public static final class EventDelay extends ProtoMessage<EventDelay> {
    public static final EventDelay DEFAULT_INSTANCE = new EventDelay();

    /**
     * Bit 1 marks throttleMillis as set. Without it, writeTo emits nothing, even for a nonzero
     * value.
     */
    public int bitField0;
    public long throttleMillis;

    public static Builder newBuilder() {
      return new Builder(new EventDelay());
    }

    @Override
    public EventDelay newMessage() {
      return new EventDelay();
    }

    @Override
    public void writeTo(ProtoWriter out) throws IOException {
      if ((bitField0 & 1) != 0) out.writeInt64(1, throttleMillis);
    }

    @Override
    public boolean readField(ProtoReader in, int tag) throws IOException {
      // Tag 8 is field 1 as a varint, and any other tag is left for the caller.
      if (tag == 1 << 3) {
        throttleMillis = in.readVarint();
        bitField0 |= 1;
        return true;
      }
      return false;
    }

    public static final class Builder extends ProtoMessage.Builder<EventDelay> {
      public Builder(EventDelay instance) {
        super(instance);
      }
    }
  }

  /** The activities an activity-started event fires for: class names matching targetName. */
  public static final class AdRequestOptions extends ProtoMessage<AdRequestOptions> {
    /**
     * DEFAULT and DEFAULT_INSTANCE are the same object, so readField can pass either as the
     * prototype.
     */
    public static final AdRequestOptions DEFAULT = new AdRequestOptions();
    public static final AdRequestOptions DEFAULT_INSTANCE = DEFAULT;

    /**
     * Bit 1 marks targetName and bit 2 marks flag, and writeTo emits only the fields whose bits
     * are set.
     */
    public int bitField0;
    public String targetName = "";
    public boolean flag;

    @Override
    public AdRequestOptions newMessage() {
      return new AdRequestOptions();
    }

    @Override
    public void writeTo(ProtoWriter out) throws IOException {
      if ((bitField0 & 1) != 0) out.writeString(1, targetName);
      if ((bitField0 & 2) != 0) out.writeBool(2, flag);
    }

    @Override
    public boolean readField(ProtoReader in, int tag) throws IOException {
      switch (tag) {
        case (1 << 3) | 2:
          targetName = in.readString();
          bitField0 |= 1;
          return true;
        // Tag 16 is field 2 as a varint, read as a boolean.
        case 2 << 3:
          flag = in.readBool();
          bitField0 |= 2;
          return true;
        default:
          return false;
      }
    }
  }

  /**
   * When an interstitial may be loaded or shown: not within delayMillis of the last time, and then
   * with probability sampleRate. bitField0: 1 for the delay, 2 for the rate.
   */
  public static final class SamplingRule extends ProtoMessage<SamplingRule> {
    public static final SamplingRule DEFAULT_INSTANCE = new SamplingRule();

    public int bitField0;
    public long delayMillis;
    public double sampleRate;

    public static Builder newBuilder() {
      return new Builder(new SamplingRule());
    }

    @Override
    public SamplingRule newMessage() {
      return new SamplingRule();
    }

    @Override
    public void writeTo(ProtoWriter out) throws IOException {
      // delayMillis is written as a 64-bit varint when bit 1 is set.
      if ((bitField0 & 1) != 0) out.writeInt64(1, delayMillis);
      if ((bitField0 & 2) != 0) out.writeDouble(2, sampleRate);
    }

    @Override
    public boolean readField(ProtoReader in, int tag) throws IOException {
      switch (tag) {
        case 1 << 3:
          delayMillis = in.readVarint();
          bitField0 |= 1;
          return true;
        // (2 << 3) | 1 gives tag 17, which is sampleRate as a fixed 64-bit double.
        case (2 << 3) | 1:
          sampleRate = in.readDouble();
          bitField0 |= 2;
          return true;
        default:
          return false;
      }
    }

    public static final class Builder extends ProtoMessage.Builder<SamplingRule> {
      public Builder(SamplingRule instance) {
        super(instance);
      }
    }
  }
}
