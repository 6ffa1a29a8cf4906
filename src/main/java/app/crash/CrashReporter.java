package app.crash;

import app.core.AppContext;
import app.core.InstallerInfo;
import app.core.ActivityHelper;
import app.core.TraceFileFilter;

import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CrashReporter {

    public static final LogConfig logConfig;

    static {
        // Reports are sent over a secure connection to the report server at the path "/trace.xml".
        LogConfig.LogConfigBuilder builder = ServerConfig.reportServer.toBuilder();
        builder.pathPrefix = "/trace.xml";
        builder.secure = true;
        logConfig = new LogConfig(builder);
    }

    public static final AtomicBoolean reporting = new AtomicBoolean();

    /**
     * What the user chose for saved crash reports; stored by its index.
     */
    public enum SavedFileChoice {
        SAVED_FILES_CHOICE_UNKNOWN,
        SAVED_FILES_CHOICE_SEND_ALWAYS,
        SAVED_FILES_CHOICE_DELETE_ALWAYS
    }

    public static final class CrashHandler implements Thread.UncaughtExceptionHandler {
        public final Thread.UncaughtExceptionHandler defaultHandler;

        public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
            this.defaultHandler = defaultHandler;
        }

        @Override
        public final void uncaughtException(Thread t, Throwable e) {
            String starter = null;
            // Only the error itself and its direct cause are checked; an OutOfMemoryError nested
            // deeper is not tagged "oom".
            boolean oom = (e instanceof OutOfMemoryError
                    || e.getCause() instanceof OutOfMemoryError);

            if (oom) {
                starter = "oom";
            }

            String report = CrashReporter.buildReport(starter, e);
            try {
                // Errors while saving are swallowed so that the default handler or the
                // out-of-memory path below still runs.
                ReportStore.save(report);
            } catch (Exception err) {
            } // Don't let errors in trying to store the exception throw us past the default handler

            // Out of memory away from the UI thread: tell the user, then follow up after a delay.
            if (oom && !ActivityHelper.isMainThread()) {
                ActivityHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppContext.getAppContext(),
                                "Your device ran out of memory. Please try again.", Toast.LENGTH_LONG).show();
                    }
                });

                // The toast and the delayed exit replace the default handler on this path, so the
                // default handler is not called here for an out-of-memory error off the UI thread.
                ActivityHelper.postDelayed(new ExitProcessTask(), 2500L);
            } else {
                defaultHandler.uncaughtException(t, e);
            }
        }
    }

    /**
     * Builds a string representation of an exception: the current time, the
     * app, the extra info fields, an optional info line and the stack trace,
     * cut to at most 10000 characters.
     *
     * @param starter in case the crash was started by some other decision, this
     *                is described here. Maybe null.
     * @param error   the exception being handled. Maybe null.
     * @return A string containing all of the above info.
     */
    public static String buildReport(String starter, Throwable error) {
        final InstallerInfo ai = InstallerInfo.getInstance();
        final long now = System.currentTimeMillis();
        final StringWriter w = new StringWriter();
        final PrintWriter p = new PrintWriter(w);

        // The first line is the raw epoch time in milliseconds.
        p.println(now);

        p.println("app: " + ai.appName);

        Set<Map.Entry<String, String>> fields = ExtraInfo.getAll().entrySet();
        for (Map.Entry<String, String> field : fields) {
            p.println(field.getKey() + ": " + field.getValue());
        }

        if (starter != null) {
            p.println("info: " + starter);
        }
        if (error != null) {
            // The trace goes through the same PrintWriter, so the flush below is needed before
            // reading the StringWriter.
            error.printStackTrace(p);
        }
        p.flush();

        String reportStr = w.toString();

        // Cut to the first 10000 characters, so a long stack trace loses its tail; a
        // 12000-character report keeps only characters 0 to 9999.
        if (reportStr.length() > 10000) {
            reportStr = reportStr.substring(0, 10000);
        }

        return reportStr;
    }

    /**
     * Hands a report to a background thread.
     *
     * @param starter in case the crash was started by some other decision, this is
     *                described here. Maybe null.
     * @param e       an exception to report. Maybe null.
     */
    public static void reportInBackground(final String starter,
                                          final Throwable e) {
        // Each call starts a new thread and the caller does not wait for it.
        new Thread(new ReportTask(starter, e)).start();
    }

    /**
     * Posts one stored report and checks that the server answers "Ok".
     *
     * @throws IOException if the report has no body, or the request or the answer fails.
     */
    public static void sendReport(ReportStore.PendingReport report) throws IOException {
        final String url = logConfig.toString();
        HttpClient client = HttpClient.getInstance();
        byte[] body = report.body;
        // Checked before any request is made, so a report without a body never reaches the server.
        if (body == null) {
            throw new IOException("Body can't be null for POST request.");
        }
        HttpClient.Response res = client.post(body, url, false);
        String answer = new String(res.body, "UTF-8");
        // Anything other than the exact body "Ok", including surrounding whitespace, counts as a
        // failure.
        if (!answer.equals("Ok")) {
            throw new IOException("Invalid response: " + answer);
        }
    }

    /**
     * Tries to send stored reports and deletes each report file afterwards.
     *
     * @param ignore if true, a report that fails to send is skipped and kept;
     *               otherwise it is deleted as well
     * @throws IOException if a report file can't be deleted.
     */
    public static void sendStoredReports(boolean ignore) throws IOException {
        for (ReportStore.PendingReport rp : ReportStore.pending()) {
            try {
                sendReport(rp);
            } catch (IOException e) {
                if (ignore) {
                    continue;
                }
            }
            // File deletion locks on ReportStore.class, the same lock deleteReportFiles holds, so
            // both delete under one monitor.
            synchronized (ReportStore.class) {
                File file = rp.file;
                // Reached after a successful send, or after a failed one when ignore is false;
                // either way the file is removed, so a failed report is lost unless ignore is
                // true.
                if (!file.delete()) {
                    throw new IOException("Couldn't delete " + file);
                }
            }
        }
    }

    public static void deleteReportFiles() {
        try {
            synchronized (ReportStore.class) {
                // The first file that can't be deleted ends the loop, and the resulting
                // IOException is swallowed, so later files stay on disk.
                for (File file : AppContext.getAppContext().getFilesDir().listFiles(new TraceFileFilter())) {
                    if (!file.delete()) {
                        throw new IOException("Couldn't delete " + file);
                    }
                }
            }
        } catch (IOException e) {
        }
    }
}
