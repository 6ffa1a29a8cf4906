package app.proto;

import java.io.IOException;
import java.io.InputStream;

/** Reads messages through the parser that each message class provides. */
public final class MessageParser {
    public interface Parser<T> {
        T parseFrom(InputStream input) throws IOException;
    }

    /**
     * Delegates to the given parser, which decides how much of the stream it consumes.
     */
    public static <T> T parseFrom(Parser<T> parser, InputStream input) throws IOException {
        return parser.parseFrom(input);
    }
}
