/*
 * Builds the query parameters describing the device, the app install and its campaign for server
 * requests. Free-text values are URL-encoded here because callers append entries to a URL as they
 * are; the ids, app id, campaign fields and flavor are added without encoding.
 */
package app.core;

import android.os.Build;
import android.text.TextUtils;

import app.crash.ReferrerReceiver;
import app.crash.UrlEncoder;

import java.util.HashMap;

public final class RequestParams {
    public static HashMap buildParams() {
        InstallerInfo installerInfo = InstallerInfo.getInstance();
        HashMap hashMap = new HashMap();
        // ids.get() is called separately for each of the two id fields.
        hashMap.put("scmid", installerInfo.ids.get().scmId);
        hashMap.put("nscm", installerInfo.ids.get().nscmId);
        hashMap.put("aid", installerInfo.appId);
        hashMap.put("inst", Integer.toString(installerInfo.installCount()));
        hashMap.put("lang", UrlEncoder.encode(installerInfo.language));
        hashMap.put("sys", UrlEncoder.encode(Build.VERSION.RELEASE));
        hashMap.put("sdk", Integer.toString(Build.VERSION.SDK_INT));
        InstallerInfo.Campaign campaign = installerInfo.campaign;
        hashMap.put("c1", campaign.first);
        hashMap.put("c2", campaign.second);
        hashMap.put("model", UrlEncoder.encode(Build.BRAND + ' ' + Build.DEVICE));
        hashMap.put("hm", UrlEncoder.encode(Build.MODEL));
        hashMap.put("man", UrlEncoder.encode(Build.MANUFACTURER));
        hashMap.put("prod", UrlEncoder.encode(Build.PRODUCT));
        hashMap.put("ver", Integer.toString(installerInfo.versionCode));
        hashMap.put("installer", UrlEncoder.encode(installerInfo.installerPackage));
        hashMap.put("builddate", Integer.toString(20240227));
        String str = installerInfo.flavor;
        // flavor is left out entirely when null or empty, rather than sent blank.
        if (!TextUtils.isEmpty(str)) {
            hashMap.put("flavor", str);
        }
        String referrer = ReferrerReceiver.retrieve();
        if (referrer != null) {
            // A referrer that already contains an encoded utm_source=, in either hex case, is
            // treated as encoded and passed through; any other referrer is encoded here, so it is
            // never encoded twice.
            if (referrer.contains("utm_source%3D") || referrer.contains("utm_source%3d")) {
                hashMap.put("ref", referrer);
            } else {
                hashMap.put("ref", UrlEncoder.encode(referrer));
            }
        }
        hashMap.put("appbrain", Integer.toString(installerInfo.appbrainVersion));
        hashMap.put("play", Integer.toString(ConfigHolder.installerCache.get()));
        hashMap.put("sig", String.valueOf(AppSignatureHolder.SignatureHash.SIGNATURE_HASH));
        return hashMap;
    }
}
