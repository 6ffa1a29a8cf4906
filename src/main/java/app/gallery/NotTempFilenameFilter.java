/*
 * Accepts every name except those starting with tmp_ or invalid_, for the gallery folder scan.
 */
package app.gallery;

import java.io.File;
import java.io.FilenameFilter;

public final class NotTempFilenameFilter implements FilenameFilter {
    @Override
    public final boolean accept(final File file, final String filename) {
        return !filename.startsWith("tmp_") && !filename.startsWith("invalid_");
    }
}
