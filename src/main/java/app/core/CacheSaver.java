/*
 * Completion callback for an ExpiringValue refresh. Under the value's lock it stores the new
 * result in memory and persists it with a fresh timestamp to the SDK preferences. It then clears
 * the refreshing flag, so a later staleness check may start another refresh.
 */
package app.core;

public final class CacheSaver implements ResultCallback<Object> {
    public final ExpiringValue cache;

    public CacheSaver(ExpiringValue expiringValue) {
        this.cache = expiringValue;
    }

    @Override // app.core.ResultCallback
    public final void onResult(Object obj) {
        ExpiringValue expiringValue = this.cache;
        synchronized (expiringValue) {
            BinaryPrefs prefs = AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.sdkPrefs);
            prefs.getClass();
            BinaryPrefsEditor edit = new BinaryPrefsEditor(prefs);
            expiringValue.value = obj;
            expiringValue.writeValue(edit, obj);
            // This timestamp under the value's key is what refreshIfStale compares against
            // maxAgeMillis.
            edit.putLong(expiringValue.key, System.currentTimeMillis());
            AppBrainPrefs.applyOrCommit(edit);
            expiringValue.refreshing = false;
        }
    }
}
