package app.gate;

/**
 * Decides whether ads may be shown. The app sells no ad removal, so ads are always allowed.
 */
public final class AdGate {
    /**
     * One shared instance; allowsAds depends on no state and always returns true.
     */
    public static final AdGate instance = new AdGate();

    public boolean allowsAds() {
        return true;
    }
}
