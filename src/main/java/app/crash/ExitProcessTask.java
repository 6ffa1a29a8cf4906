package app.crash;

/**
 * Ends the process after an out-of-memory crash, once the user has seen the notice, so the app
 * starts again fresh.
 */
public final class ExitProcessTask implements Runnable {
    @Override
    public void run() {
        // The process usually ends here. The exit call below runs only if it did not, and ends
        // with code 10.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
