package app.reporting;

/**
 * An event that was dropped instead of sent, and why.
 */
public final class DroppedEvent {
    /**
     * MESSAGE_TOO_OLD is the only value, so every drop carries this reason.
     */
    public enum Reason {
        MESSAGE_TOO_OLD
    }

    public final int id;
    public final Reason reason;
    public final String message;

    public DroppedEvent(int id, Reason reason, String message) {
        this.id = id;
        this.reason = reason;
        this.message = message;
    }
}
