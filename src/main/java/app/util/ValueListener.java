package app.util;

/** Told each time a watched value changes. */
public interface ValueListener {
    /**
     * Called once per change, with the new value as an Object.
     */
    void onValueChanged(Object value);
}
