package codec;

import java.io.IOException;

/**
 * The data read is not a valid encoding: a truncated value, a malformed varint or a bad length.
 */
public class InvalidProtoException extends IOException {
    /**
     * Being an IOException, it passes through every reader method's throws clause.
     */
    public InvalidProtoException(String message) {
        super(message);
    }
}
