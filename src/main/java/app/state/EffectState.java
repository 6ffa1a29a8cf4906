package app.state;

/** The editing session state; its screens close when the session holds no image. */
public final class EffectState {
    /**
     * Checked, so every caller must handle a session without an image.
     */
    public static final class NoImageException extends Exception {
    }
}
