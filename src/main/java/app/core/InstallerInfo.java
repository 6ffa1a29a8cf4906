/*
 * Builds one shared snapshot of the app's own package on the first getInstance call. The
 * constructor reads the label, version, meta-data flags and the campaign of the install referrer
 * into final fields, so later changes are not seen. The per-install id comes from a supplier
 * handed to LazyValue, which reads and may write the default shared prefs. installCount and
 * getFirstLaunchTime query the package manager again on each call.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.crash.ReferrerReceiver;

import java.security.SecureRandom;
import java.util.Locale;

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
    public final String appId;
    public final String language;
    public final String installerPackage;
    public final String flavor;
    public final boolean feedbackDisabled;
    public final Campaign campaign;
    /**
     * Not known to this app; sent as 0.
     */
    public final int appbrainVersion = 0;
    public final LazyValue<Ids> ids;

    public static final class Ids {
        public final String scmId;
        /**
         * "1" when scmId was created in this process, "0" when it was already stored.
         */
        public final String nscmId;

        public Ids(String scmId, String nscmId) {
            this.scmId = scmId;
            this.nscmId = nscmId;
        }
    }

    /**
     * utm_source and utm_campaign of the install referrer, empty when absent.
     */
    public static final class Campaign {
        public final String first;
        public final String second;

        public Campaign(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    public InstallerInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        this.appName = String.valueOf(context.getApplicationInfo().loadLabel(pm));
        // If the own package can't be found, versionCode stays 0 instead of failing.
        int version = 0;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        this.versionCode = version;
        this.configName = context.getPackageName();
        this.appId = context.getPackageName();
        this.language = Locale.getDefault().getLanguage();
        // Null when the installer is unknown, as for a sideloaded install.
        this.installerPackage = pm.getInstallerPackageName(context.getPackageName());
        Bundle metaData = context.getApplicationInfo().metaData;
        // Without a meta-data bundle, flavor is null and feedbackDisabled is false.
        this.flavor = metaData == null ? null : metaData.getString("flavor");
        this.feedbackDisabled = metaData != null && metaData.getBoolean("feedback_disabled");
        String referrer = ReferrerReceiver.retrieve();
        String source = "";
        String campaignName = "";
        if (referrer != null) {
            // The decoded referrer is prefixed with "?" so Uri parses it as a query string;
            // "utm_source=a&utm_campaign=b" gives source "a" and campaign "b".
            Uri query = Uri.parse("?" + Uri.decode(referrer));
            // Missing parameters become empty strings, so Campaign never holds null.
            source = query.getQueryParameter("utm_source") == null ? "" : query.getQueryParameter("utm_source");
            campaignName = query.getQueryParameter("utm_campaign") == null ? "" : query.getQueryParameter("utm_campaign");
        }
        this.campaign = new Campaign(source, campaignName);
        // The application context is captured rather than the given one, so the stored supplier
        // keeps no shorter-lived context alive.
        final Context appContext = context.getApplicationContext();
        this.ids = new LazyValue<Ids>(new Supplier<Ids>() {
            @Override
            public Ids get() {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                // A stored id is reused and marked "0"; otherwise a new one is stored with apply
                // and marked "1", and it can be returned at once because apply only defers the
                // disk write.
                String scmId = prefs.getString("scmid", null);
                if (scmId != null) {
                    return new Ids(scmId, "0");
                }
                // toHexString treats the value as unsigned and drops leading zeros, so an id has 1
                // to 16 hex digits.
                scmId = Long.toHexString(new SecureRandom().nextLong());
                prefs.edit().putString("scmid", scmId).apply();
                return new Ids(scmId, "1");
            }
        });
    }

    /**
     * Number of installed apps of this vendor (package names with a known prefix).
     */
    public int installCount() {
        int count = 0;
        for (PackageInfo info : PackageInfoProvider.getInstalledPackages(300000)) {
            // Counts the packages whose name stripKnownPrefix maps to something non-null.
            if (PackageUtil.stripKnownPrefix(info.packageName) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Seconds since the epoch of the app's first install on this device.
     */
    public int getFirstLaunchTime() {
        Context context = AppContext.getAppContext();
        try {
            // firstInstallTime is in milliseconds; dividing by 1000 gives seconds, which fit an
            // int up to 2^31 - 1.
            return (int) (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000);
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for unknown when the own package can't be found.
            return 0;
        }
    }

    /**
     * Synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized InstallerInfo getInstance() {
        if (instance == null) {
            instance = new InstallerInfo(AppContext.getAppContext());
        }
        return instance;
    }
}
