/*
 * Runnable whose kind picks one of two deferred actions. Kind 0 installs a PlatformCallback on an
 * AdHost's settings. Any other kind runs a wrapped Runnable and reports a failure to the task's
 * outer reporter.
 */
package app.adapi;

import app.tasks.Dispatcher;

public final class RunGuarded implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public RunGuarded(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.second;
        Object obj2 = this.first;
        switch (i) {
            case 0:
                ((AdHost) obj2).settings.callback = (PlatformCallback) obj;
                return;
            default:
                Runnable runnable = (Runnable) obj2;
                // For kinds other than 0, second must be a Dispatcher.Reporter, or the cast in the
                // catch block fails.
                Dispatcher.Task task = (Dispatcher.Task) obj;
                try {
                    runnable.run();
                    return;
                } catch (Exception e) {
                    ((Dispatcher.Reporter) task).outer.report(e);
                    // Rethrown after reporting, so the caller still sees the failure, unlike
                    // SettingsTask's default branch, which returns.
                    throw e;
                }
        }
    }
}
