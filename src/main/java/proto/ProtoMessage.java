package proto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of the SDK's messages: fields are public, a Builder edits a private copy of its instance
 * (copyOnWrite) until build(), and messages read and write the protobuf wire format.
 */
public abstract class ProtoMessage<M extends ProtoMessage<M>> implements Cloneable {
  public interface Parser<T> {
    T parseFrom(byte[] data) throws IOException;
  }

  public abstract M newMessage();

  public abstract void writeTo(ProtoWriter out) throws IOException;

  /** Reads one field; returns false for a field number this message does not know. */
  public abstract boolean readField(ProtoReader in, int tag) throws IOException;

  /** Freezes the repeated and map fields once the message is built. */
  public void makeImmutable() {
  }

  public final byte[] toByteArray() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      writeTo(new ProtoWriter(bytes));
    } catch (IOException e) {
      // Writing to a ByteArrayOutputStream raises no IOException of its own, so any that comes out
      // is wrapped unchecked.
      throw new RuntimeException(e);
    }
    return bytes.toByteArray();
  }

  public final Parser<M> parser() {
    return new Parser<M>() {
      @Override
      public M parseFrom(byte[] data) throws IOException {
        return ProtoMessage.parseFrom(ProtoMessage.this, data);
      }
    };
  }

  public static <T extends ProtoMessage<T>> T parseFrom(ProtoMessage<T> defaultInstance, byte[] data)
      throws IOException {
    // Parses into a new message, so the default instance is never filled. Lists are frozen only
    // after the last field.
    T message = defaultInstance.newMessage();
    message.mergeFrom(new ProtoReader(data));
    message.makeImmutable();
    return message;
  }

  public final void mergeFrom(ProtoReader in) throws IOException {
    int tag;
    // A zero byte where a tag is expected also ends the loop, just like the end of the data.
    while ((tag = in.readTag()) != 0) {
      // Unknown field numbers, and known numbers with another wire type, are skipped and not kept
      // for rewriting.
      if (!readField(in, tag)) {
        in.skipField(tag);
      }
    }
  }

  @SuppressWarnings("unchecked")
  public static ProtoInternal.ValueList mutableValueCopy(ProtoInternal.ValueList list) {
    // Always returns a mutable ProtoList<String>. The list passed must be a ProtoList, or the cast
    // fails.
    ProtoList<String> copy = new ProtoList<>();
    copy.addAll((ProtoList<String>) list);
    return copy;
  }

  /** A builder over a copy of this message, so the message itself stays as it is. */
  public Builder<M> toBuilder() {
    return new Builder<>(copy());
  }

  @SuppressWarnings("unchecked")
  public final M copy() {
    try {
      // Object.clone is shallow, so nested messages and lists are shared with the original.
      return (M) clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  public static class Builder<M extends ProtoMessage<M>> {
    public M instance;
    public boolean built;

    public Builder(M instance) {
      this.instance = instance;
    }

    public final void copyOnWrite() {
      // Before build(), the builder edits instance in place; that is the copy toBuilder made.
      if (built) {
        instance = instance.copy();
        built = false;
      }
    }

    public final M build() {
      // Freezes lists on the same instance it returns. A later setter copies first through
      // copyOnWrite.
      instance.makeImmutable();
      built = true;
      return instance;
    }
  }
}
