/*
 * Logging and precondition helpers. A failed check or reported problem is formatted with its cause
 * chain, passed to an optional ErrorReporter with a severity level, and sent to the crash reporter
 * in the background. requireOrThrow instead throws after notifying the reporter. Exceptions from
 * the reporter are swallowed, so reporting never replaces the original problem.
 */
package app.core;

import android.text.TextUtils;

import app.crash.CrashReporter;

public final class Logger {
    /**
     * Optional hook; the levels passed here are 1 from requireOrThrow, 2 for warnings and 3 for
     * errors.
     */
    public static ErrorReporter reporter;

    public interface ErrorReporter {
        void report(int level, String message);
    }

    public static void log(String str) {
        android.util.Log.println(android.util.Log.INFO, "AppBrain", str);
    }

    /**
     * Unlike requireOrThrow, a false condition here only reports, and execution continues.
     */
    public static void requireOrReport(String str, boolean condition) {
        if (!condition) {
            reportError(str);
        }
    }

    public static void reportError(String str) {
        logError("", new IllegalStateException(str));
    }

    public static void requireOrThrow(String str, boolean z) {
        if (!z) {
            ErrorReporter errorReporter = reporter;
            if (errorReporter != null) {
                try {
                    errorReporter.report(1, str);
                } catch (Throwable unused) {
                }
            }
            // Thrown even when no reporter is set or the reporter itself failed.
            throw new IllegalStateException(str);
        }
    }

    public static void requireOrWarn(String str, boolean condition) {
        if (!condition) {
            warnError(str);
        }
    }

    public static void warnError(String str) {
        logWarning("", new IllegalStateException(str));
    }

    public static void logError(String str, Throwable th) {
        String str2;
        // With a message, the throwable is replaced by a new IllegalStateException whose text is
        // the message plus the described chain, so the crash reporter receives that wrapper rather
        // than the original object.
        if (!TextUtils.isEmpty(str)) {
            str2 = str + ' ' + describeThrowable(th);
            th = new IllegalStateException(str2);
        } else {
            str2 = describeThrowable(th);
        }
        ErrorReporter errorReporter = reporter;
        if (errorReporter != null) {
            try {
                errorReporter.report(3, str2);
            } catch (Throwable unused) {
            }
        }
        CrashReporter.reportInBackground("Preconditions error", th);
    }

    public static void logWarning(String str, Throwable th) {
        String prefix = null;
        if (!TextUtils.isEmpty(str)) {
            prefix = str + ' ' + describeThrowable(th);
            th = new IllegalStateException(prefix);
        }
        if (prefix == null) {
            prefix = describeThrowable(th);
        }
        if (reporter != null) {
            try {
                reporter.report(2, prefix);
            } catch (Throwable ignored) {
            }
        }
        CrashReporter.reportInBackground("Preconditions warning", th);
    }

    /**
     * Example: a RuntimeException caused by an IOException gives both toString values joined by "
     * < ", outermost first.
     */
    public static String describeThrowable(Throwable th) {
        StringBuilder sb = new StringBuilder(th.toString());
        while (th.getCause() != null) {
            th = th.getCause();
            sb.append(" < ").append(th.toString());
        }
        return sb.toString();
    }
}
