/*
 * Resolves the comma-separated hosts stored under the "pdn" pref. It compares the value with the
 * last one kept in ResolveState and acts only if the value changed or eight minutes passed. It
 * then records the value and time and starts a background lookup of each name, whose results are
 * ignored.
 */
package app.ads;

import android.os.SystemClock;

import app.core.AppBrainPrefs;
import app.core.AsyncTask;

import java.net.InetAddress;

public final class HostPrefetchTask implements Runnable {
  public final ResolveState state;

  public HostPrefetchTask(ResolveState state) {
    this.state = state;
  }

  @Override
  public final void run() {
    String host = AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.intPrefs).getString("pdn",
        null);
    // With no stored value, the state is left as it is and no lookup starts.
    if (host != null) {
      ResolveState state = this.state;
      // 8 * 60000L is 480000 ms; for example, with the last lookup at 1000000 ms of elapsed time,
      // the same host is looked up again only after 1480000.
      boolean stale =
          !host.equals(state.lastHost) || SystemClock.elapsedRealtime() > state.lastResolveTime + 8 * 60000L;
      if (stale) {
        // The state is updated before the lookup starts, so a lookup that fails still counts, and
        // the next one waits for a changed host or the timeout.
        state.lastHost = host;
        state.lastResolveTime = SystemClock.elapsedRealtime();
        AsyncTask.execute(new HostLookupTask(host));
      }
    }
  }

  public static final class HostLookupTask implements Runnable {
    public final String host;

    public HostLookupTask(String host) {
      this.host = host;
    }

    @Override
    public final void run() {
      // Pre-resolve each comma-separated host
      for (String s : host.split(",")) {
        // Failures are swallowed per name, so the remaining names are still tried.
        try {
          //noinspection ResultOfMethodCallIgnored
          InetAddress.getByName(s);
        } catch (Throwable ignored) {
        }
      }
    }
  }
}
