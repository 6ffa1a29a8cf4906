package app.ads;

import app.core.PackageInfoProvider;

/**
 * Launches the app of the given package when run.
 */
public final class LaunchAppTask implements Runnable {
    public final String packageName;

    public LaunchAppTask(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        // Runnable form of launchApp, so the launch can be posted to run later.
        PackageInfoProvider.launchApp(packageName);
    }
}
