/*
 * Dialog button listener that opens the store listing for this app's own package, tagged
 * "force_upgrade", and then finishes the delegate's activity; the same steps run for any button
 * index.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public final class ForceUpgradeListener implements DialogInterface.OnClickListener {
    public final ActivityDelegate helper;

    public ForceUpgradeListener(ActivityDelegate delegate) {
        this.helper = delegate;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        new Intent("android.intent.action.VIEW");
        ActivityDelegate delegate = this.helper;
        Context context = delegate.activity;
        PackageInfoProvider.openStoreListing(context, context.getPackageName(), "force_upgrade");
        this.helper.activity.finish();
    }
}
