package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app, read once from the package manager.
 */
public final class InstallerInfo {
    public static InstallerInfo instance;

    public final String appName;
    public final int versionCode;
    /**
     * The name of this app's document on the update server.
     */
    public final String configName;

    public InstallerInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        this.appName = String.valueOf(context.getApplicationInfo().loadLabel(pm));
        int version = 0;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        this.versionCode = version;
        this.configName = context.getPackageName();
    }

    public static synchronized InstallerInfo getInstance() {
        if (instance == null) {
            instance = new InstallerInfo(AppContext.getAppContext());
        }
        return instance;
    }
}
