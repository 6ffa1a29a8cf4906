/*
 * Runnable that stores the given instance id under a fixed key in the SDK preferences through an
 * editor and applyOrCommit.
 */
package app.core;

public final class InstanceIdSaver implements Runnable {
    public final String instanceId;

    public InstanceIdSaver(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BinaryPrefs prefs = AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.sdkPrefs);
        prefs.getClass();
        BinaryPrefsEditor edit = new BinaryPrefsEditor(prefs);
        // Each run overwrites any id saved earlier under this key.
        edit.putString("prefixed_instance_id_key", this.instanceId);
        AppBrainPrefs.applyOrCommit(edit);
    }
}
