package app.crash;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra named fields written into every crash report.
 */
public final class ExtraInfo {
    public static final Map<String, String> fields = new LinkedHashMap<String, String>();

    /**
     * The copy is taken under the class lock, so report code can iterate it freely. Code that
     * writes to fields must lock ExtraInfo.class too.
     */
    public static synchronized Map<String, String> getAll() {
        return new LinkedHashMap<String, String>(fields);
    }
}
