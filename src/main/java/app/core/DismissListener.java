package app.core;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public final BannerSpec helper;

    public DismissListener(BannerSpec activityHelper2) {
        this.helper = activityHelper2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.helper.activity.finish();
    }
}
