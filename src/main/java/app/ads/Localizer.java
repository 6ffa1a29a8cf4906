package app.ads;

/** The SDK's own short texts, looked up by number. */
public final class Localizer {
    public static String get(int id, String language) {
        // Only id 25 has a text, the same in every language; other ids give an empty string.
        switch (id) {
            case 25:
                return "Loading...";
            default:
                return "";
        }
    }
}
