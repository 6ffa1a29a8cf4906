package registry;

import com.chartboost.sdk.ChartboostDelegate;

import java.util.HashMap;

/**
 * The Chartboost delegate of each location that an interstitial adapter waits on.
 */
public final class ChartboostRegistry {
    public static final HashMap<String, ChartboostDelegate> delegates = new HashMap<>();

    public static void register(String location, ChartboostDelegate delegate) {
        // A second register for the same location replaces the first delegate.
        delegates.put(location, delegate);
    }
}
