/*
 * Loads a native library by name with System.loadLibrary; the context argument goes unused.
 */
package nativelib;

import android.content.Context;

public class NativeLibraryLoader {

    public void loadLibrary(Context context, String libraryName) {
        System.loadLibrary(libraryName);
    }
}
