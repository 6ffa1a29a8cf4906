/*
 * Dialog button listener that finishes the delegate's activity, whichever button index is
 * reported.
 */
package app.core;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public final ActivityDelegate helper;

    public DismissListener(ActivityDelegate delegate) {
        this.helper = delegate;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.helper.activity.finish();
    }
}
