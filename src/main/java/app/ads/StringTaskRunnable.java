package app.ads;

import util.PackageInfoProvider;

/**
 * Removes the entry stored under key when run.
 */
public final class StringTaskRunnable implements Runnable {
    public final String key;

    public StringTaskRunnable(String key) {
        this.key = key;
    }

    @Override
    public final void run() {
        PackageInfoProvider.remove(key);
    }
}
