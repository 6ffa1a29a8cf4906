/*
 * Joins strings with a separator placed between them.
 */
package text;

public final class TextJoiner {

    public static String join(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // Skipped before the first part, so ("-", "a", "b") gives "a-b".
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(parts[i]);
        }
        return builder.toString();
    }
}
