package remote;

/** A server answer that is not the expected message. */
public final class ProtoException extends Exception {
  /**
   * Keeps the parse failure as cause, so its details stay in the trace.
   */
  public ProtoException(String message, Throwable cause) {
    super(message, cause);
  }
}
