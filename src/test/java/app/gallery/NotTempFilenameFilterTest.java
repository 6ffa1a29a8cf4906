/*
 * Checks under Robolectric that the gallery's filter accepts a plain image name and rejects the
 * same name with a tmp_ or invalid_ prefix.
 */
package app.gallery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotTempFilenameFilterTest {
    @Test
    public void galleryHidesTempAndInvalidFiles() {
        NotTempFilenameFilter filter = new NotTempFilenameFilter();
        // Never created; only the name changes between the asserts.
        File dir = new File("gallery");
        assertTrue(filter.accept(dir, "1700000000000.jpg"));
        assertFalse(filter.accept(dir, "tmp_1700000000000.jpg"));
        assertFalse(filter.accept(dir, "invalid_1700000000000.jpg"));
    }
}
