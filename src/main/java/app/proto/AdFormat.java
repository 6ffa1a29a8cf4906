package app.proto;

/**
 * Why an ad was shown, as reported with it.
 */
public enum AdFormat {
    /**
     * Numbers follow declaration order, ordinal plus one. Add new formats only at the end, or
     * existing numbers shift.
     */
    BANNER,
    DIRECT,
    NO_PLAY_STORE,
    SKIPPED_INTERSTITIAL,
    USER_COMEBACK_INTERSTITIAL_EVENT,
    ACTIVITY_STARTED_INTERSTITIAL_EVENT;

    /** The number the format is sent as; 0 is left for none. */
    public final int number = ordinal() + 1;

    /** Returns null for a number no format has, such as -1. */
    public static AdFormat forNumber(int number) {
        AdFormat[] formats = values();
        return number >= 1 && number <= formats.length ? formats[number - 1] : null;
    }
}
