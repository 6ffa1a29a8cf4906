package app.core;

import app.crash.CrashReporter;

/**
 * Runs the crash reporter and then clears its running flag.
 */
public final class FlagResetTask implements Runnable {
  public final boolean enabled;

  public FlagResetTask(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void run() {
    try {
      // Exceptions from sending are swallowed, so this task never throws to its executor.
      CrashReporter.sendStoredReports(enabled);
    } catch (Exception e) {
      // Ignore if we fail.
    } finally {
      // Always clear the flag, also after exceptions.
      CrashReporter.reporting.set(false);
    }
  }
}
