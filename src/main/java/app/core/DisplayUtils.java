/*
 * Pixel conversion and MD5 helpers. density is read once from the system metrics when the class
 * loads, while dpToPx reads the app's metrics through AppContext on every call.
 */
package app.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DisplayUtils {
    public static final float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;

    public static int dpToPx(float dp) {
        float density = AppContext.getAppContext().getResources().getDisplayMetrics().density;
        // For example, 10dp at density 2.75 is 27.5, rounded to 28 pixels.
        return Math.round(dp * density);
    }

    /**
     * MD5 of the data, 16 bytes.
     */
    public static byte[] digest(byte[] data) {
        try {
            // Every Java platform must provide MD5, so the catch is not expected to run.
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The first 8 bytes of the MD5 of the UTF-8 text, big-endian.
     */
    public static long hashToLong(String text) {
        byte[] hash = digest(text.getBytes(StandardCharsets.UTF_8));
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // The mask keeps negative bytes from sign-extending; after eight shifts the first hash
            // byte sits in the top bits.
            value = (value << 8) | (hash[i] & 0xFF);
        }
        return value;
    }
}
