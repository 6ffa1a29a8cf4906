/*
 * Holds a prefs-backed map of Install records and formats creation and delta times as whole
 * seconds.
 */
package app.ads;

import proto.Install;

public final class TimeQuery {

    public final ProtoStore.PrefsBackedMap<Install> installs = new ProtoStore.PrefsBackedMap<>(Install.DEFAULT_INSTANCE.parser());

    public static String buildTimeQuery(long creationTime, long deltaTime) {
        // Integer division truncates, so 1500 ms and 2999 ms give "time=1&delta=2".
        return "time=" + (creationTime / 1000) + "&delta=" + (deltaTime / 1000);
    }

}
