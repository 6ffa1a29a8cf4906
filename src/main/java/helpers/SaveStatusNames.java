package helpers;

/**
 * Names of the save task statuses 1..6, as carried in the status screen's intent extras.
 */
public final class SaveStatusNames {
    public static final String[] STATUS_NAMES =
            {"CREATED", "ENQUEUED", "SAVING", "COMPLETED", "ABORTED", "ERROR"};

    /**
     * Status 1 gives "CREATED" and 6 gives "ERROR"; 0 or anything above 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String statusName(int status) {
        return STATUS_NAMES[status - 1];
    }

    /**
     * The inverse of statusName: "SAVING" gives 3. An unknown or null name throws.
     */
    public static int statusFromString(String name) {
        for (int i = 0; i < STATUS_NAMES.length; i++) {
            if (STATUS_NAMES[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("No status " + name);
    }
}
