package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public final class ForceUpgradeListener implements DialogInterface.OnClickListener {
    public final BannerSpec helper;

    public ForceUpgradeListener(BannerSpec activityHelper2) {
        this.helper = activityHelper2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        new Intent("android.intent.action.VIEW");
        BannerSpec activityHelper2 = this.helper;
        Context context = activityHelper2.activity;
        PackageInfoProvider.openStoreListing(context, context.getPackageName(), "force_upgrade");
        this.helper.activity.finish();
    }
}
