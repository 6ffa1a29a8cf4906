package app.adapi;

import java.io.Serializable;

/**
 * An ad id: a named place in the app, or a number the publisher chose. Named ids are either for
 * banners or for interstitials, and are numbered below zero; numbered ids serve both.
 */
public final class OpenMode implements Serializable {
    public static final OpenMode EXIT_AD_ID = new OpenMode("EXIT", -1, false, true);
    public static final OpenMode OFFERWALL = new OpenMode("OFFERWALL", -2, false, true);

    public final String name;
    /** The number the id is sent as. */
    public final int id;
    public final boolean isBanner;
    public final boolean interstitial;

    public OpenMode(String name, int id, boolean isBanner, boolean interstitial) {
        this.name = name;
        this.id = id;
        this.isBanner = isBanner;
        this.interstitial = interstitial;
    }

    /**
     * Returns the id written as text, or null if the text names none.
     */
    public static OpenMode parse(String text) {
        // EXIT is matched by its name; OFFERWALL and other names are not numbers and give null.
        if (EXIT_AD_ID.name.equals(text)) {
            return EXIT_AD_ID;
        }
        // Null text also gives null, since parseInt throws NumberFormatException for it.
        try {
            int id = Integer.parseInt(text);
            // A parsed number serves banners and interstitials, and is named by its canonical
            // text, so "007" becomes "7".
            return new OpenMode(Integer.toString(id), id, true, true);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Ids are equal by name alone, so a parsed "7" equals any other id named "7".
        return o instanceof OpenMode && ((OpenMode) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
