/*
 * IOException that wraps an invalid-proto error under the fixed message "Cannot read proto." and
 * keeps that error as its cause.
 */
package app.datastore;

import app.proto.InvalidProtoException;

import java.io.IOException;

public final class ReadProtoException extends IOException {
    public ReadProtoException(InvalidProtoException invalidProtoException) {
        super("Cannot read proto.", invalidProtoException);
    }
}
