/*
 * Key whose equality and hash come only from the constant label, so every instance equals every
 * other, whatever anchor it wraps.
 */
package app.face;

import overlay.LandmarkAnchor;
import overlay.OverlayItem;

public final class ChinLandmarkKey {
    public final OverlayItem.Anchor source;
    public final String label = "CHIN";

    public ChinLandmarkKey(LandmarkAnchor source) {
        this.source = source;
    }

    @Override
    public final boolean equals(Object o) {
        if (null == o) {
            return false;
        } else if (this == o) {
            return true;
        } else {
            // A non-null object that is not a ChinLandmarkKey fails the cast and compares unequal.
            try {
                ChinLandmarkKey chinLandmarkKey = (ChinLandmarkKey) o;
                return label.equals(chinLandmarkKey.label);
            } catch (ClassCastException cce) {
                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        return label.hashCode();
    }
}
