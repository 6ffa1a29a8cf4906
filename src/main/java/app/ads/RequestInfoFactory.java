/*
 * Fills a RequestInfo from the app context, the build and the default locale, and sets bits in
 * bitField to mark which field groups were filled.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;

import app.core.AppContext;
import proto.RequestInfo;

/** Builds the RequestInfo that tells the server which app and device a request comes from. */
public final class RequestInfoFactory {
  public boolean forDebugLog;
  public boolean collectGoogleAid;

  public RequestInfo create(Object runningAppsContainer, boolean withApps) {
    RequestInfo info = new RequestInfo();
    Context context = AppContext.appContext;
    if (context != null) {
      info.packageName = context.getPackageName();
      info.bitField |= 1;
      try {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.packageName, 0);
        info.versionCode = packageInfo.versionCode;
        // Bit 2 is set only after the package lookup succeeds, so a missing version code stays
        // unmarked.
        info.bitField |= 2;
      } catch (Exception e) {
        // No version code.
      }
    }
    info.sdkInt = Build.VERSION.SDK_INT;
    info.model = String.valueOf(Build.MODEL);
    info.language = Locale.getDefault().getLanguage();
    info.debugLog = forDebugLog;
    // These four bits cover the four fields just set, which are filled even when there is no app
    // context.
    info.bitField |= 4 | 8 | 0x10 | 0x20;
    return info;
  }
}
