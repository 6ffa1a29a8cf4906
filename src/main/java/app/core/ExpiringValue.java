/*
 * Value cached in memory and in the SDK preferences. It is loaded from storage on first use and
 * refreshed once its stored timestamp is older than maxAgeMillis. Subclasses supply how to read,
 * write and fetch the value; a fetch hands its result to a CacheSaver, which persists it and
 * clears refreshing. All access synchronizes on the instance, so loading, refresh decisions and
 * saving do not interleave.
 */
package app.core;

public abstract class ExpiringValue<T> implements Supplier<T> {
    public T value;
    public final String key;
    public boolean loaded;
    public final long maxAgeMillis;
    /**
     * True while a fetch is outstanding; it blocks further refresh requests until CacheSaver
     * clears it.
     */
    public boolean refreshing;

    public ExpiringValue(String baseKey, long maxAgeMillis) {
        // The timestamp is stored under the base key plus a suffix, apart from the value's own
        // storage.
        this.key = baseKey.concat("_timestamp");
        this.maxAgeMillis = maxAgeMillis;
    }

    public static void refreshIfStale(ExpiringValue expiringValue, boolean forceRefresh) {
        long lastRefresh;

        synchronized (expiringValue) {
            boolean needRefresh;

            if (!expiringValue.loaded) {

                expiringValue.loaded = true;
                expiringValue.value = expiringValue.loadValue(AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.sdkPrefs));
            }

            if (!expiringValue.refreshing) {
                needRefresh = forceRefresh;
                if (!forceRefresh) {
                    lastRefresh = AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.sdkPrefs).getLong(expiringValue.key, 0L);
                    long now = System.currentTimeMillis();
                    // A timestamp in the future also counts as stale. Example: with maxAge 3600000
                    // and now 10000000, a stored 5000000 is below 6400000, so a refresh starts;
                    // 7000000 is kept. A missing key reads as 0 and is stale.
                    needRefresh = (lastRefresh > now || lastRefresh < now - expiringValue.maxAgeMillis);
                }

                if (needRefresh) {
                    expiringValue.refreshing = true;
                    // refreshing is set before the request, so a callback that runs synchronously
                    // and clears it is not overwritten afterwards.
                    expiringValue.requestSave(new CacheSaver(expiringValue));
                }
            }
        }
    }


    @Override // app.core.Supplier
    public final synchronized T get() {
        if (!this.loaded) {
            this.loaded = true;
            this.value = loadValue(AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.sdkPrefs));
        }
        return this.value;
    }

    public abstract T loadValue(BinaryPrefs configReader);

    public abstract void requestSave(CacheSaver cacheSaver);

    public abstract void writeValue(BinaryPrefsEditor prefsEditor, Object obj);
}
