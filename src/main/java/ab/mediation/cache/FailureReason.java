package ab.mediation.cache;

public enum FailureReason {
  /**
   * The mediation adapter could not be found
   */
  ADAPTER_NOT_FOUND(2),
  /**
   * Code that indicates the interstitial could not be shown because no ad was returned.
   */
  NO_FILL(3),
  /**
   * Code that indicates the interstitial could not be shown because of an error.
   */
  ERROR(4),
  TIMEOUT(5);

  /**
   * This code is stored in the event cache. Code 1 is recorded elsewhere for a successful open, so
   * failure codes start at 2.
   */
  public final int code;

  FailureReason(int code) {
    this.code = code;
  }
}
