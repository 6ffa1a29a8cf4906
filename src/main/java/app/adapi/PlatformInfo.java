/*
 * Holds volatile platform fields; platformName is set to unity only when the UnityPlayer class can
 * be loaded, and is otherwise left null.
 */
package app.adapi;

public final class PlatformInfo {
    public volatile OpenMode adId;
    public volatile int status = 1;
    public volatile String platformName;

    public PlatformInfo() {
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
        } catch (Throwable unused) {
            return;
        }
        this.platformName = "unity";
    }

    public final void setPlatformName(String str) {
        // A null name is stored as is, while longer names keep only their first 20 characters.
        if (str != null && str.length() > 20) {
            str = str.substring(0, 20);
        }
        this.platformName = str;
    }
}
