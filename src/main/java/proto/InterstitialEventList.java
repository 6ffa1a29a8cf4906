/*
 * Holds field 1, repeated nested InterstitialEvent messages, written as one length-delimited entry
 * per event and read back one entry per tag. A frozen list is replaced by a mutable copy before
 * each add, and makeImmutable freezes it again.
 */
package proto;

import java.io.IOException;

/** The remote "actintevts" setting: the list of interstitial events. */
public final class InterstitialEventList extends ProtoMessage<InterstitialEventList> {
  public static final InterstitialEventList DEFAULT_INSTANCE = new InterstitialEventList();

  public ProtoList<InterstitialEvent> events = ProtoList.empty();

  @Override
  public InterstitialEventList newMessage() {
    return new InterstitialEventList();
  }

  @Override
  public void makeImmutable() {
    events.mutable = false;
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    for (InterstitialEvent event : events) {
      out.writeMessage(1, event);
    }
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    // Tag 10 is field 1, wire type 2.
    if (tag == ((1 << 3) | 2)) {
      if (!events.mutable) {
        ProtoList<InterstitialEvent> copy = new ProtoList<>();
        copy.addAll(events);
        events = copy;
      }
      events.add(in.readMessage(InterstitialEvent.DEFAULT_INSTANCE));
      return true;
    }
    return false;
  }
}
