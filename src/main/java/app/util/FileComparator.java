package app.util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by modification time: direction 1 puts the newest first, -1 the oldest first.
 */
public final class FileComparator implements Comparator<File> {
    public final int direction;

    public FileComparator(int direction) {
        this.direction = direction;
    }

    @Override
    public final int compare(File lhs, File rhs) {
        // Example: lhs modified at 100 and rhs at 200 gives 1, so lhs sorts after rhs; direction 0
        // makes all files equal.
        return direction * Long.compare(rhs.lastModified(), lhs.lastModified());
    }
}
