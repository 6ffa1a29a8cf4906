/*
 * Dismisses a dialog without failing: null input is ignored, a Dialog that is not showing is
 * skipped, and any exception from dismiss is swallowed.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogUtil {
    public static void dismissSafely(DialogInterface dialogInterface) {
        if (dialogInterface != null) {
            // Other DialogInterface types cannot be asked whether they are showing, so they are
            // dismissed unconditionally.
            if (!(dialogInterface instanceof Dialog) || ((Dialog) dialogInterface).isShowing()) {
                try {
                    dialogInterface.dismiss();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
