/*
 * Package helpers. getVersionCode reads another package's version through the package manager, and
 * for one store package also checks its signing certificates against a fixed digest, negating the
 * version when none match. stripKnownPrefix removes the first matching entry of a fixed list of
 * package prefixes.
 */
package app.core;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class PackageUtil {
    public static final List<String> KNOWN_PREFIXES = Collections.unmodifiableList(Arrays.asList("com.appspot.swisscodemonkeys.", "com.zalnonex.", "com.appbrain.", "com.swiss_codemonkeys."));

    /**
     * Returns the version code on success, the negated version code for the store package when no
     * signature matches, and -1 when the lookup throws, for example when the package is not
     * installed.
     */
    public static int getVersionCode(String name) {
        PackageInfo info = null;
        try {
            // Extra flags are requested only for the store package and differ by API level,
            // matching the two ways signatures are read below.
            int flags = 0;
            if (name.equals("com.android.vending")) {
                if (Build.VERSION.SDK_INT >= 28) {
                    flags = 134217728;
                } else {
                    flags = 64;
                }
            }
            info = PackageInfoProvider.getPackageManager().getPackageInfo(name, flags);
            if (name.equals("com.android.vending")) {
                boolean legitVending = false;
                Signature[] signatures;
                if (Build.VERSION.SDK_INT >= 28) {
                    // From API 28, signingInfo gives either all current signers or, for a single
                    // signer, its certificate history including rotated certificates.
                    if (info.signingInfo.hasMultipleSigners()) {
                        signatures = info.signingInfo.getApkContentsSigners();
                    } else {
                        signatures = info.signingInfo.getSigningCertificateHistory();
                    }
                } else {
                    signatures = info.signatures;
                }
                for (Signature sig : signatures) {
                    // Each certificate's digest is Base64-encoded and compared with a fixed
                    // string; one match is enough.
                    String hash = Base64.encodeToString(DisplayUtils.digest(sig.toByteArray()), 11);
                    if ("zen2II1nK1Sx2swLcCn16w".equals(hash)) {
                        legitVending = true;
                        break;
                    }
                }
                if (!legitVending) {
                    return -info.versionCode;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            info = null;
        }
        return info == null ? -1 : info.versionCode;
    }

    /**
     * Prefixes are tried in list order and only the first match is removed; null comes back when
     * none matches. Example: a prefix from the list followed by "x" returns "x".
     */
    public static String stripKnownPrefix(String packageName) {
        Iterator<String> it = KNOWN_PREFIXES.iterator();
        while (it.hasNext()) {
            String prefix = it.next();
            if (packageName.startsWith(prefix)) {
                return packageName.substring(prefix.length());
            }
        }
        return null;
    }
}
