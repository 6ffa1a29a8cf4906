package graph;

/**
 * Stand-in for the Facebook SDK's exception (outside code that can't be had here).
 * A failure of the Graph SDK's own calls, such as a login that can't be started.
 */
public class SdkException extends RuntimeException {
  public SdkException(String message) {
    super(message);
  }
}
