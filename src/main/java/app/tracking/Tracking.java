package app.tracking;

import android.content.Context;

import app.crash.CrashReporter;

/**
 * Crash tracking: saves a report for every uncaught exception before the previous handler runs.
 */
public final class Tracking {
    public static void init(Context context) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Repeated init calls don't wrap our handler twice; the previous handler is kept to run
        // afterwards.
        if (!(handler instanceof CrashReporter.CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter.CrashHandler(handler));
        }
    }
}
