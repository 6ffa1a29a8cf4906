/*
 * Runnable that calls get on the installer info's ids supplier, so the value is produced on
 * whichever thread runs this task.
 */
package app.core;

public final class PrefetchTask implements Runnable {
    public final InstallerInfo holder;

    public PrefetchTask(InstallerInfo installerInfo) {
        this.holder = installerInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.holder.ids.get();
    }
}
