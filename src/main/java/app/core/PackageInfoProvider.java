/*
 * Wraps the package manager for the rest of the code. It caches the installed-package list with an
 * age limit and publishes the stripped names to ProcessHolder, looks up single packages, and opens
 * apps and store listings. It also caches the resolved store activity. Package-manager failures
 * are caught, printed or reported as analytics events when logger is set, and turned into null or
 * empty results. The package cache is guarded by the class lock; the store-activity cache uses an
 * AtomicReference.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;

import app.ads.Analytics;
import app.ads.EventLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class PackageInfoProvider {
  // Cache package list.
  public static List<PackageInfo> installedPackages;
  /**
   * Elapsed-realtime milliseconds of the last successful load, compared against the caller's
   * maxAge.
   */
  public static long installedPackagesTime;

  public static final AtomicReference<MarketPackageCache> marketPackageCache =
          new AtomicReference<MarketPackageCache>();

  /**
   * Only tested for null; when set, load times, counts and failures are sent as Analytics events.
   */
  public static EventLogger logger;

  public static List<PackageInfo> getInstalledPackages(long maxAge) {
    final long timeNow = SystemClock.elapsedRealtime();
    synchronized (PackageInfoProvider.class) {
      // Reloads when nothing is cached or the cache is too old: with maxAge 5000, a list loaded at
      // 10,000 is reused through 15,000 and reloaded from 15,001 on.
      if (PackageInfoProvider.installedPackages == null
              || PackageInfoProvider.installedPackagesTime < timeNow - maxAge) {
        try {
          PackageInfoProvider.installedPackages = getPackageManager().getInstalledPackages(0);

          if (logger != null) {
            final long latency = SystemClock.elapsedRealtime() - timeNow;
            final List<PackageInfo> packages = PackageInfoProvider.installedPackages;
            final int count = packages == null ? -1 : packages.size();

            final Analytics.AnalyticsEvent event = new Analytics.AnalyticsEvent(18, "retrieved");
            event.putCounter(1, (int) latency);
            event.putCounter(3, count);
            event.submit();
          }

          // The time is stamped only after a successful load, so after a failure the old list, or
          // null, stays and the next call tries again.
          PackageInfoProvider.installedPackagesTime = timeNow;
        } catch (Throwable t) {
          t.printStackTrace();
          if (logger != null) {
            final Analytics.AnalyticsEvent event = new Analytics.AnalyticsEvent(4, "package_info");
            event.setMessage(String.valueOf(t.getMessage()));
            event.submit();
          }
        }
      }
    }

    // Record the package names, or a marker when the list is missing or empty
    final List<PackageInfo> packages = PackageInfoProvider.installedPackages;
    // The two markers let readers of processNames tell a null return from an empty one.
    if (packages == null) {
      ProcessHolder.processNames.set(Collections.singletonList("null_pkg_return"));
    } else if (packages.size() != 0) {
      final List<String> packageList;
      packageList = new ArrayList<String>();

      for (final PackageInfo packageInfo : packages) {
        final String packageName = PackageUtil.stripKnownPrefix(packageInfo.packageName);
        if (packageName != null) {
          packageList.add(packageName);
        }
      }

      ProcessHolder.processNames.set(packageList);
    } else {
      ProcessHolder.processNames.set(Collections.singletonList("empty_pkg_return"));
    }

    // Callers never receive null; a failed first load yields an empty list.
    return packages == null ? Collections.<PackageInfo>emptyList() : packages;
  }

  /**
   * Refreshes the cached package list from the package manager after an install or a removal.
   */
  public static void onPackagesChanged(Context context) {
    // Clearing under the lock forces the following reload regardless of the cache's age.
    synchronized (PackageInfoProvider.class) {
      PackageInfoProvider.installedPackages = null;
    }
    getInstalledPackages(0);
  }

  public static PackageInfo getPackageInfo(String packageName) {

    try {
      // Returns null both when the package is not installed and when the lookup fails, so callers
      // cannot tell the two apart.
      return getPackageManager().getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      // Not installed
    } catch (Throwable t) {
      // Retrieving package info can fail.
      if (logger != null) {
        final Analytics.AnalyticsEvent event = new Analytics.AnalyticsEvent(4, "package_info");
        event.setMessage(String.valueOf(t.getMessage()));
        event.submit();
      }
    }
    return null;
  }

  public static void launchApp(String packageName) {
    // If the context is not set, getPackageManager throws, the intent stays null and nothing
    // launches.
    final Context context = AppContext.appContext;
    Intent launchIntent;
    try {
      // Try to launch the default application.
      launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
    } catch (Exception e) {
      launchIntent = null;
    }

    // An app without a launcher entry gives a null intent and nothing happens; NEW_TASK lets the
    // app context start the activity.
    if (launchIntent != null) {
      try {
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
      } catch (Exception e) {
        // ignore if it doesn't work
      }
    }
  }

  public static void openStoreListing(Context context, String packageName, String campaign) {
    final String source = PackageUtil.stripKnownPrefix(context.getPackageName());
    // %3D and %26 are encoded '=' and '&'. For source s and campaign c, the referrer is
    // utm_source%3Ds%26utm_medium%3Dapp%26utm_campaign%3Dc, so it stays a single parameter of the
    // store link.
    final String referrer = "utm_source%3D" + source + "%26utm_medium%3Dapp%26utm_campaign%3D" + campaign;

    try {
      final Intent webIntent = new Intent(Intent.ACTION_VIEW);

      // NEW_TASK is added only when no activity backs the context, here and for the web listing
      // below.
      if (ActivityHelper.findActivity(context) == null) {
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }

      webIntent.setData(Uri.parse("market://details?id=" + packageName + "&referrer=" + referrer));

      context.startActivity(webIntent);
    } catch (ActivityNotFoundException ex1) {
      // Reached when no app handles the market scheme; an exception from this web fallback is not
      // caught here.
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&referrer=" + referrer))
          .setFlags(ActivityHelper.findActivity(context) == null ? Intent.FLAG_ACTIVITY_NEW_TASK : 0));
    }
  }

  /**
   * Finds the Play Store activity that handles market links, or null.
   * A result younger than the given duration is reused.
   */
  public static String getPlayStorePackage(final long cacheDurationMs) {
    final MarketPackageCache oldValue = marketPackageCache.get();

    // A zero or negative duration always resolves again; otherwise a result stamped at 10,000 with
    // duration 5,000 is reused while now is below 15,000.
    if (oldValue != null && cacheDurationMs > 0) {
      if (oldValue.timestamp > SystemClock.elapsedRealtime() - cacheDurationMs) {
        return oldValue.packageName;
      }
    }
    final MarketPackageCache result = new MarketPackageCache();
    result.timestamp = SystemClock.elapsedRealtime();
    // Resolve a known store listing to find the Play Store activity
    final Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse("market://details?id=com.google.android.gm"));
    // Asks which activities open a market link for one fixed package, and keeps the first one that
    // belongs to the known store package.
    final List<ResolveInfo> infos = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
    for (ResolveInfo info : infos) {
      final String packageName = info.activityInfo != null ? info.activityInfo.packageName : null;
      if ("com.android.vending".equals(packageName)) {
        // The activity class name is stored, not its package name; when nothing matches, the null
        // result is still cached.
        result.packageName = info.activityInfo.name;
        break;
      }
    }
    // Concurrent callers may each resolve and set a result; the last write wins.
    marketPackageCache.set(result);
    return result.packageName;
  }

  /**
   * Throws IllegalStateException when the app context is not set; the callers above either catch
   * it or let it propagate.
   */
  public static PackageManager getPackageManager() {
    return AppContext.getAppContext().getPackageManager();
  }

  public static final class MarketPackageCache {
    public String packageName;
    public long timestamp;
  }
}
