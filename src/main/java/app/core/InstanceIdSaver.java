package app.core;

public final class InstanceIdSaver implements Runnable {
    public final String instanceId;

    public InstanceIdSaver(String str) {
        this.instanceId = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.instanceId;
        BinaryPrefs prefs = AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.sdkPrefs);
        prefs.getClass();
        BinaryPrefsEditor edit = new BinaryPrefsEditor(prefs);
        edit.putString("prefixed_instance_id_key", str);
        AppBrainPrefs.applyOrCommit(edit);
    }
}
