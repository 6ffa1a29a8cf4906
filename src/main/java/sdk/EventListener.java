package sdk;

/** Callbacks of one shown ad screen, delivered on the main thread. */
public interface EventListener {
  /**
   * Implementations should return quickly, since every callback runs on the main thread.
   */
  void onStarted();

  void onFinished(boolean completed);

  void onFailed(int reason);

  void onCompleted();
}
