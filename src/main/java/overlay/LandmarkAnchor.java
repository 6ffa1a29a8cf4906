/*
 * A subtype of OverlayItem.Anchor that declares no members of its own.
 */
package overlay;

public interface LandmarkAnchor extends OverlayItem.Anchor {
}
