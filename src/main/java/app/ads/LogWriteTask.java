/*
 * Appends one built entry to the log file on the handler thread and starts an upload when the log
 * is old or large.
 */
package app.ads;

import app.crash.CrashReporter;
import java.io.FileOutputStream;
import logging.LogEntry;
import codec.BinaryLog;

/**
 * Writes a log entry.
 */
public final class LogWriteTask implements Runnable {
  public final LogEntry.Builder entry;

  public LogWriteTask(LogEntry.Builder entry) {
    this.entry = entry;
  }

  @Override
  public final void run() {
    // Passing true only reopens an existing file and never starts a new log.
    Analytics.logStart("from_send", true);
    if (Analytics.logOpen) {
      try {
        LogEntry entry = this.entry.build();
        byte[] data = entry.toByteArray();

        try (FileOutputStream fos = new FileOutputStream(Analytics.logFile, true)) {
          BinaryLog.BinaryWriter writer = new BinaryLog.BinaryWriter(fos, 4096);
          writer.writeBytes(data, data.length);
          if (writer.position > 0) {
            writer.flushBuffer();
          }
        }
        // Uploads once the log is more than an hour old (3600000 ms) or the file exceeds 40000
        // bytes.
        if (System.currentTimeMillis() - Analytics.logStartTime > 1000L * 60 * 60
            || Analytics.logFile.length() > 40000) {
          Analytics.uploadLog();
        }
      } catch (Exception e) {
        // Any failure deletes the log file and closes the log, so later entries are ignored.
        CrashReporter.reportInBackground("Exception during logging", e);
        Analytics.logFile.delete();
        Analytics.logOpen = false;
      }
    }
  }
}
