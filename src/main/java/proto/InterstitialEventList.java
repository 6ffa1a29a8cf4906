package proto;

import java.io.IOException;

/** The remote "actintevts" setting: the list of interstitial events. */
public final class EventsParser extends ProtoMessage<EventsParser> {
  public static final EventsParser DEFAULT_INSTANCE = new EventsParser();

  public ProtoList<AdRequest> events = ProtoList.empty();

  @Override
  public EventsParser newMessage() {
    return new EventsParser();
  }

  @Override
  public void makeImmutable() {
    events.mutable = false;
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    for (AdRequest event : events) {
      out.writeMessage(1, event);
    }
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    if (tag == ((1 << 3) | 2)) {
      if (!events.mutable) {
        ProtoList<AdRequest> copy = new ProtoList<>();
        copy.addAll(events);
        events = copy;
      }
      events.add(in.readMessage(AdRequest.DEFAULT_INSTANCE));
      return true;
    }
    return false;
  }
}
