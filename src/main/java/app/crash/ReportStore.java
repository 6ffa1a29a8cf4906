/*
 * Writes each crash report to a file of its own and reads all pending files back with their
 * contents. save and pending are static synchronized on the same class lock, so a listing never
 * runs during a write.
 */
package app.crash;

import app.core.AppContext;
import app.core.TraceFileFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Crash reports kept as ".trace" files in the app's files folder until they are sent.
 */
public final class ReportStore {

    /**
     * Keeps the file beside its bytes so the caller can find the file again after sending the
     * bytes.
     */
    public static final class PendingReport {
        public final File file;
        public final byte[] body;

        public PendingReport(File file, byte[] body) {
            this.file = file;
            this.body = body;
        }
    }

    public static synchronized void save(String report) throws IOException {
        // Two reports saved in the same millisecond get files of their own.
        File file = File.createTempFile(System.currentTimeMillis() + "_", ".trace", AppContext.getAppContext().getFilesDir());
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(report.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static synchronized List<PendingReport> pending() throws IOException {
        List<PendingReport> reports = new ArrayList<PendingReport>();
        File[] files = AppContext.getAppContext().getFilesDir().listFiles(new TraceFileFilter());
        // listFiles returns null when the folder cannot be listed; the method then returns an
        // empty list.
        if (files != null) {
            for (File file : files) {
                // The buffer is sized to the file's length when it is listed.
                byte[] body = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                try {
                    int read = 0;
                    // A single read may return fewer bytes than asked for, so it loops until the
                    // buffer is full or the stream ends.
                    while (read < body.length) {
                        int n = in.read(body, read, body.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                } finally {
                    in.close();
                }
                reports.add(new PendingReport(file, body));
            }
        }
        return reports;
    }
}
