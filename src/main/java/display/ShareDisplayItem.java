package display;

/**
 * A share item for one effect; the item made without an effect has effect -1.
 */
public final class ShareDisplayItem extends DisplayItem {
    /**
     * Kept when the item is serialized through DisplayItem.
     */
    public final int effect;

    public ShareDisplayItem(int effect) {
        this.effect = effect;
    }

    public ShareDisplayItem() {
        this(-1);
    }
}
