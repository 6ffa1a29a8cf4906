package app.ads;

import android.content.Context;
import android.os.AsyncTask;

import app.core.AppBrainPrefs;
import app.core.AppContext;
import app.core.PrefsInitTask;

/**
 * Starts the SDK once per process: keeps the application context and loads the preference stores
 * in the background, after which the tasks queued on AppBrainPrefs run.
 */
public final class WorkScheduler {
  public static final WorkScheduler INSTANCE = new WorkScheduler();
  /** How long served mediation configs are kept: a day, as short TTLs are never turned on here. */
  public static final WorkScheduler policy = INSTANCE;

  public volatile boolean initialized;

  public boolean isInitialized() {
    return initialized;
  }

  public boolean isShortTtl() {
    return false;
  }

  public boolean isEnabled() {
    return initialized;
  }

  public synchronized void initialize(Context context, boolean fromService) {
    if (initialized) {
      return;
    }
    AppContext.appContext = context.getApplicationContext();
    AppBrainPrefs.INSTANCE.state = 2;
    AsyncTask.THREAD_POOL_EXECUTOR.execute(new PrefsInitTask(AppBrainPrefs.INSTANCE));
    initialized = true;
  }
}
