package app.crash;

/**
 * Builds a report and saves it, away from the caller's thread.
 */
public final class ReportTask implements Runnable {
    public final String starter;
    public final Throwable error;

    public ReportTask(String starter, Throwable error) {
        this.starter = starter;
        this.error = error;
    }

    @Override
    public void run() {
        // Any failure while building or saving is swallowed. The report is simply lost, and
        // nothing reaches the thread running this.
        try {
            ReportStore.save(CrashReporter.buildReport(starter, error));
        } catch (Exception e) {
        }
    }
}
