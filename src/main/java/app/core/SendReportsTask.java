package app.core;

import app.crash.CrashReporter;

/**
 * Sends the stored crash reports and then clears the reporting flag.
 */
public final class SendReportsTask implements Runnable {
  /**
   * Passed unchanged to CrashReporter.sendStoredReports.
   */
  public final boolean keepFailed;

  public SendReportsTask(boolean keepFailed) {
    this.keepFailed = keepFailed;
  }

  @Override
  public void run() {
    // An Error isn't caught and still propagates, but the finally clears the flag first.
    try {
      // Exceptions from sending are swallowed, so this task never throws to its executor.
      CrashReporter.sendStoredReports(keepFailed);
    } catch (Exception e) {
      // Ignore if we fail.
    } finally {
      // Always clear the flag, also after exceptions.
      CrashReporter.reporting.set(false);
    }
  }
}
