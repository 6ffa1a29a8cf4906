/*
 * Looks for saved crash trace files in the app's files directory and acts on the user's stored
 * choice: launch an activity to ask, send the reports, or delete them. The directory is listed
 * while holding the ReportStore class lock.
 */
package app.core;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import app.crash.CrashReporter;
import app.crash.ReportStore;

import java.io.File;

public final class CrashReportTask implements Runnable {
  @Override
  public void run() {
    final boolean haveTraceFiles;
    synchronized (ReportStore.class) {
      final File[] files = AppContext.getAppContext().getFilesDir().listFiles(new TraceFileFilter());
      haveTraceFiles = files != null && files.length > 0;
    }
    if (haveTraceFiles) {
      // The stored int indexes SavedFileChoice.values(), so it depends on declaration order; the
      // default 0 picks the first constant, and an out-of-range value throws.
      switch (CrashReporter.SavedFileChoice.values()[PreferenceManager
          .getDefaultSharedPreferences(AppContext.getAppContext()).getInt("excatch_saved_choice", 0)]) {
        case SAVED_FILES_CHOICE_UNKNOWN:
          ActivityHelper.post(new LaunchCatchActivityTask());
          break;
        case SAVED_FILES_CHOICE_SEND_ALWAYS:
          // compareAndSet lets only one caller start a send; while reporting is already true this
          // case does nothing.
          if (CrashReporter.reporting.compareAndSet(false, true)) {
            // The choice is read again here; it matches SEND_ALWAYS unless the preference changed
            // since the switch.
            final boolean sendAlways = CrashReporter.SavedFileChoice.values()[PreferenceManager
                .getDefaultSharedPreferences(AppContext.getAppContext()).getInt("excatch_saved_choice", 0)]
                == CrashReporter.SavedFileChoice.SAVED_FILES_CHOICE_SEND_ALWAYS;
            AsyncTask.execute(new SendReportsTask(sendAlways));
          }
          break;
        case SAVED_FILES_CHOICE_DELETE_ALWAYS:
          CrashReporter.deleteReportFiles();
          break;
      }
    }
  }
}
