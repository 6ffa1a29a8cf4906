/*
 * Storage contract that writes a value through a write scope and produces ArmSetupList values from
 * newSerializer or from a file stream.
 */
package app.datastore;

import app.model.ArmSetupList;
import kotlin.Unit;

import java.io.FileInputStream;
import java.io.IOException;

public interface FileStorage<T> {
    Unit writeTo(Object obj, SingleProcessDataStore.WriteScope writeScope) throws IOException;

    ArmSetupList newSerializer();

    ArmSetupList readFrom(FileInputStream fileInputStream) throws ReadProtoException;
}
