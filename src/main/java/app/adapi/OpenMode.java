package app.adapi;

import java.io.Serializable;

/**
 * An ad id: a named place in the app, or a number the publisher chose. Named ids are either for
 * banners or for interstitials; numbered ids serve both.
 */
public final class OpenMode implements Serializable {
    public static final OpenMode EXIT_AD_ID = new OpenMode("EXIT", false, true);
    public static final OpenMode OFFERWALL = new OpenMode("OFFERWALL", false, true);

    public final String name;
    public final boolean isBanner;
    public final boolean interstitial;

    public OpenMode(String name, boolean isBanner, boolean interstitial) {
        this.name = name;
        this.isBanner = isBanner;
        this.interstitial = interstitial;
    }

    /**
     * Returns the id written as text, or null if the text names none.
     */
    public static OpenMode parse(String text) {
        if (EXIT_AD_ID.name.equals(text)) {
            return EXIT_AD_ID;
        }
        try {
            return new OpenMode(Integer.toString(Integer.parseInt(text)), true, true);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
