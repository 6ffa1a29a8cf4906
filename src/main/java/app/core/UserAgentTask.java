/*
 * Looks up the device user agent through DeviceInfo and passes it to the saver callback on the
 * running thread.
 */
package app.core;

public final class UserAgentTask implements Runnable {
  public final ResultCallback callback;

  public UserAgentTask(CacheSaver callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    final String userAgent = DeviceInfo.getInstance().getUserAgent(AppContext.getAppContext());
    callback.onResult(userAgent);
  }
}
