/*
 * Implements SharedPreferences.Editor over a BinaryPrefs: puts change the owner's maps under its
 * lock, and apply or commit schedule a delayed file write.
 */
package app.core;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * Editor writing straight into the store's maps. Every put is visible to readers at once; apply
 * and commit only schedule the file write.
 */
public final class BinaryPrefsEditor implements SharedPreferences.Editor {
    public final BinaryPrefs owner;

    public BinaryPrefsEditor(BinaryPrefs prefs) {
        this.owner = prefs;
    }

    @Override
    public final void apply() {
        BinaryPrefs prefs = this.owner;
        prefs.writeVersion.incrementAndGet();
        // Only the call that flips pendingWrite from false to true posts a PrefsFlushTask, 100 ms
        // later; other calls only bump the version.
        if (prefs.pendingWrite.compareAndSet(false, true)) {
            ActivityHelper.postDelayed(new PrefsFlushTask(prefs), 100);
        }
    }

    @Override
    public final boolean commit() {
        // Returns true at once, before the write has happened.
        apply();
        return true;
    }

    @Override
    public final SharedPreferences.Editor clear() {
        synchronized (this.owner) {
            this.owner.stringValues.clear();
            this.owner.longValues.clear();
        }
        return this;
    }

    @Override
    public final SharedPreferences.Editor putBoolean(String str, boolean z) {
        synchronized (this.owner) {
            // Booleans are stored as 1 or 0 in the long map.
            this.owner.longValues.put(str, z ? Long.valueOf(1) : Long.valueOf(0));
        }
        return this;
    }

    @Override
    public final SharedPreferences.Editor putFloat(String str, float f) {
        synchronized (this.owner) {
            // Stores the float's raw IEEE bits as a long, so 1.0f becomes 1,065,353,216; reading
            // it back needs Float.intBitsToFloat on getInt's result.
            this.owner.longValues.put(str, Long.valueOf((long) Float.floatToIntBits(f)));
        }
        return this;
    }

    @Override
    public final SharedPreferences.Editor putInt(String str, int i) {
        synchronized (this.owner) {
            this.owner.longValues.put(str, Long.valueOf((long) i));
        }
        return this;
    }

    @Override
    public final SharedPreferences.Editor putLong(String str, long j) {
        synchronized (this.owner) {
            this.owner.longValues.put(str, Long.valueOf(j));
        }
        return this;
    }

    @Override
    public final SharedPreferences.Editor putString(String str, String str2) {
        synchronized (this.owner) {
            this.owner.stringValues.put(str, str2);
        }
        return this;
    }

    @Override
    public final SharedPreferences.Editor putStringSet(String str, Set<String> set) {
        // String sets are not supported.
        throw new UnsupportedOperationException();
    }

    @Override
    public final SharedPreferences.Editor remove(String str) {
        // The key could be in either map, so it is removed from both.
        synchronized (this.owner) {
            this.owner.stringValues.remove(str);
            this.owner.longValues.remove(str);
        }
        return this;
    }
}
