package app.gallery;

/**
 * What a presenter keeps of its screen's host; the application's newActivityHelper makes it.
 */
public interface ActivityHolderBase {
}
