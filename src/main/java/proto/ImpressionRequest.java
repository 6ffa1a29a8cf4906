/*
 * Holds the suggest parameter and two repeated string lists, package names and labels, and
 * converts them to and from the wire format. Nothing here has a presence bit. The two lists are
 * read and written independently, so a name and a label pair up only by their position.
 */
package proto;

import java.io.IOException;

/** What the offer wall page hands the app: the apps it may show, with their labels. */
public final class ImpressionRequest extends ProtoMessage<ImpressionRequest> {
  public static final ImpressionRequest DEFAULT_INSTANCE = new ImpressionRequest();

  public String suggestParam_ = "";
  public ProtoList<String> packageNames_ = ProtoList.empty();
  public ProtoList<String> labels_ = ProtoList.empty();

  @Override
  public ImpressionRequest newMessage() {
    return new ImpressionRequest();
  }

  @Override
  public void makeImmutable() {
    packageNames_.mutable = false;
    labels_.mutable = false;
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    // suggestParam_ is written every time, even when it is the default "".
    out.writeString(1, suggestParam_);
    for (String packageName : packageNames_) {
      out.writeString(2, packageName);
    }
    for (String label : labels_) {
      out.writeString(3, label);
    }
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      case (1 << 3) | 2:
        suggestParam_ = in.readString();
        return true;
      case (2 << 3) | 2:
        // A list frozen by makeImmutable is copied with mutableValueCopy before the new name is
        // appended.
        if (!packageNames_.mutable) packageNames_ = (ProtoList<String>) mutableValueCopy(packageNames_);
        packageNames_.add(in.readString());
        return true;
      case (3 << 3) | 2:
        if (!labels_.mutable) labels_ = (ProtoList<String>) mutableValueCopy(labels_);
        labels_.add(in.readString());
        return true;
      default:
        return false;
    }
  }
}
