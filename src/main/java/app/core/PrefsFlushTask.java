/*
 * Clears the pending-write flag of the prefs, then runs their writer on the shared pool.
 */
package app.core;

public final class PrefsFlushTask implements Runnable {
    public final BinaryPrefs prefs;

    public PrefsFlushTask(BinaryPrefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public final void run() {
        // Cleared before the write starts, so changes made during it can schedule another flush.
        this.prefs.pendingWrite.set(false);
        AsyncTask.execute(this.prefs.writer);
    }
}
