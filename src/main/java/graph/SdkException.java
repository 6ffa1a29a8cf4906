package graph;

/**
 * A failure of the Graph SDK's own calls, such as a login that can't be started.
 */
public class SdkException extends RuntimeException {
  public SdkException(String message) {
    super(message);
  }
}
