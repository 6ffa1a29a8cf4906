package logging;

/** The debug log upload call: a LogRequest answered with an empty body. */
public final class LogRequestSpec {
  /**
   * Shared spec built on the default, empty LogRequest.
   */
  public static final LogRequestSpec SPEC = new LogRequestSpec(LogRequest.DEFAULT_INSTANCE);

  public final LogRequest request;

  public LogRequestSpec(LogRequest request) {
    this.request = request;
  }
}
