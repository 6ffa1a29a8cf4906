package app.encoding;

/**
 * The name of the encoding that stored events are written in.
 */
public final class EncodingInfo {
    /**
     * Set once in the constructor and never changed.
     */
    public final String name;

    public EncodingInfo(String name) {
        this.name = name;
    }
}
