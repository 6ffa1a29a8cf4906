package app.service;

import android.os.AsyncTask;

import app.core.CrashReportTask;

/**
 * The app's background services started once per process: the stored crash reports are handled
 * as the user chose (asked, sent or deleted).
 */
public final class Services {
    public static final Services INSTANCE = new Services();
    public static boolean started;

    public static synchronized void init() {
        // The class lock and this flag start the crash-report task at most once per process, even
        // with concurrent calls.
        if (!started) {
            started = true;
            AsyncTask.execute(new CrashReportTask());
        }
    }
}
