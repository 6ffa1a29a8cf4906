package app.ads;

import android.content.Context;
import android.os.AsyncTask;

import app.core.AppBrainPrefs;
import app.core.AppContext;
import app.core.PrefsInitTask;
import proto.ConfigRequest;

/**
 * Starts the SDK once per process: keeps the application context, loads the preference stores in
 * the background, after which the tasks queued on AppBrainPrefs run, and schedules the wakeup. A
 * wakeup (the SDK's alarm or job) runs the wakeup work.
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
    if (!initialized) {
      AppContext.appContext = context.getApplicationContext();
      AppBrainPrefs.INSTANCE.state = 2;
      AsyncTask.THREAD_POOL_EXECUTOR.execute(new PrefsInitTask(AppBrainPrefs.INSTANCE));
      // Set under the lock after queuing, so the init work is queued once per process.
      initialized = true;
      // JobCheckTask waits until the preference stores are loaded.
      AppBrainPrefs.INSTANCE.runWhenReady(new JobCheckTask());
    }
    // Unlike the init, the wakeup work is queued on every call from a wakeup, even after
    // initialization.
    if (fromService) {
      // The wakeup work: the clicked apps are checked for installs, the stored events sent (which
      // schedules the next wakeup), then the remote settings fetched.
      AppBrainPrefs.INSTANCE.runWhenReadyOnUi(new InstallScanTask(EventLogger.SingletonHolder.INSTANCE,
          new Runnable() {
            @Override
            public void run() {
              new SendImpressionTask(ConfigRequest.DEFAULT_INSTANCE, "settings",
                  ConfigProvider.getInstance()).execute();
            }
          }));
    }
  }
}
