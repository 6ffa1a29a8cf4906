package app.face;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import app.core.AppContext;

/**
 * Gzip-compressed data file.
 */
public final class FaceDataFile {
    public final File file;

    public FaceDataFile(File file) {
        this.file = file;
    }

    /** Reads a gzip file holding a count followed by that many ints and returns the ints. */
    public static int[] readIntArray(File f) throws IOException {
        FileInputStream file = new FileInputStream(f);
        DataInputStream in = null;
        try {
            in =
                new DataInputStream(
                    new BufferedInputStream(
                        new GZIPInputStream(file, 65536), 65536));
            int size = in.readInt();
            int[] out = new int[size];
            for (int i = 0; i < size; i++) {
                out[i] = in.readInt();
            }
            return out;
        } finally {
            // The streams are closed on both success and failure, also when the gzip header is bad.
            AppContext.closeQuietly(in);
            AppContext.closeQuietly(file);
        }
    }
}
