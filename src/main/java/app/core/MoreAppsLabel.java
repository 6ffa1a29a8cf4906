package app.core;

/**
 * The text shown on the "more apps" entry.
 */
public final class MoreAppsLabel {
    /**
     * Set once in the constructor. A different label needs a new instance.
     */
    public final String text;

    public MoreAppsLabel(String text) {
        this.text = text;
    }
}
