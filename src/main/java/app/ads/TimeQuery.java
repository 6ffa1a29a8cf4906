package app.ads;

import core.AppServices;

public final class TimeQuery {

    public final Cache.LruCache clock = new Cache.LruCache<>(AppServices.clocks.now());

    public static String buildTimeQuery(long creationTime, long deltaTime) {
        // Both values are sent in whole seconds and truncated, for example 1,999 ms becomes 1.
        return "time=" + (creationTime / 1000) + "&delta=" + (deltaTime / 1000);
    }

}
