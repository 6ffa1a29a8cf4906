package app.ads;

import app.core.PackageInfoProvider;

/**
 * Launches the app of the package named by key when run.
 */
public final class StringTaskRunnable implements Runnable {
    public final String key;

    public StringTaskRunnable(String key) {
        this.key = key;
    }

    @Override
    public final void run() {
        PackageInfoProvider.launchApp(key);
    }
}
