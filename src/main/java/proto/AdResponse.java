/*
 * Holds the ad server's answer, an optional ConfigUpdate plus parallel lists that describe each
 * ad, and converts it to and from the wire format. Reading appends each repeated value to its own
 * list through the add helper. Writing goes index by index, so the lists line up as ads.
 * makeImmutable freezes all five lists, and a later read then works on copies.
 */
package proto;

import java.io.IOException;

/**
 * The ad server's answer to a request; it may carry new remote settings, and answers an ad request
 * with the ads: each one's app id, weight, title, description and click url at the same index.
 */
public final class AdResponse extends ProtoMessage<AdResponse> {
  public static final AdResponse DEFAULT_INSTANCE = new AdResponse();

  /**
   * Bit 1 is set once config_ has been read, and only then is field 1 written.
   */
  public int bitField0_;
  public ConfigUpdate config_;
  public ProtoList<String> ids = ProtoList.empty();
  public ProtoList<Integer> weights = ProtoList.empty();
  public ProtoList<String> titles = ProtoList.empty();
  public ProtoList<String> descriptions = ProtoList.empty();
  public ProtoList<String> urls = ProtoList.empty();

  /**
   * An answer without ad ids counts as empty, whatever config_ holds.
   */
  public boolean isEmpty() {
    return ids.isEmpty();
  }

  @Override
  public AdResponse newMessage() {
    return new AdResponse();
  }

  @Override
  public void makeImmutable() {
    ids.mutable = false;
    weights.mutable = false;
    titles.mutable = false;
    descriptions.mutable = false;
    urls.mutable = false;
  }

  @Override
  public void writeTo(ProtoWriter out) throws IOException {
    if ((bitField0_ & 1) != 0) out.writeMessage(1, config_);
    // The five fields of one ad are written together for each index of ids. Every other list must
    // hold at least ids.size() entries, or get throws.
    for (int i = 0; i < ids.size(); i++) {
      out.writeString(2, ids.get(i));
      out.writeInt64(3, weights.get(i));
      out.writeString(4, titles.get(i));
      out.writeString(5, descriptions.get(i));
      out.writeString(6, urls.get(i));
    }
  }

  @Override
  public boolean readField(ProtoReader in, int tag) throws IOException {
    switch (tag) {
      case (1 << 3) | 2:
        config_ = in.readMessage(ConfigUpdate.DEFAULT_INSTANCE);
        bitField0_ |= 1;
        return true;
      case (2 << 3) | 2:
        ids = add(ids, in.readString());
        return true;
      // Field 3 arrives as a varint (tag 24), and the cast keeps its low 32 bits.
      case 3 << 3:
        weights = add(weights, (int) in.readVarint());
        return true;
      case (4 << 3) | 2:
        titles = add(titles, in.readString());
        return true;
      case (5 << 3) | 2:
        descriptions = add(descriptions, in.readString());
        return true;
      case (6 << 3) | 2:
        urls = add(urls, in.readString());
        return true;
      default:
        return false;
    }
  }

  /**
   * Returns the list itself when it is mutable, or otherwise a mutable copy, with value appended.
   * Callers must store the result, because a frozen list is left unchanged.
   */
  private static <E> ProtoList<E> add(ProtoList<E> list, E value) {
    ProtoList<E> result = list.mutable ? list : ProtoList.copyOf(list);
    result.add(value);
    return result;
  }
}
