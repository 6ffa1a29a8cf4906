/*
 * Runs start-up work only in the app's main process, found as the running process whose pid is
 * ours and whose name equals the package name. The first such call, gated by the initialized flag,
 * sets up shared state, starts the mobile ads settings manager, makes sure WorkScheduler is
 * initialized, and queues config loaders and analytics. Every call from the main process then
 * attaches tracking to the activity found from the context. HostActivity instances get a
 * resume/pause listener, and other activities are tracked at once.
 */
package app.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.RemoteException;

import app.adsclient.BackgroundInitTask;
import app.adsclient.ClientFlags;
import app.adsclient.InitializationListener;
import app.adsclient.MobileAdsSettings;
import app.adsclient.PooledInitTask;
import app.analytics.Analytics;
import app.core.ActivityHelper;
import app.core.ActivityDelegate;
import app.core.AppBrainPrefs;
import app.core.HostActivity;
import app.core.Logger;
import app.dispatch.Dispatch;
import app.state.SharedState;
import app.state.StateOptions;

import app.crash.UpdateChecker;

import com.appbrain.AppBrainActivity;
import com.google.android.gms.internal.ads.zzbdc;
import com.google.android.gms.internal.ads.zzbet;
import com.google.android.gms.internal.ads.zzbpo;
import com.google.android.gms.internal.ads.zzcbc;
import com.google.android.gms.internal.ads.zzcbn;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class AppBrainInitializer {
  /**
   * Starts true and is cleared by the first call that passes the process check; later calls skip
   * the one-time block but still run the activity step.
   */
  public static volatile boolean initialized = true;

  public static void initialize(Context context) {
    // Initialize for current process only
    ActivityManager manager = (ActivityManager) context.getSystemService("activity");
    // If the service or the process list is missing, nothing runs at all, not even the activity
    // step.
    if (manager != null) {
      List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
      if (processList != null) {
        int myPid = android.os.Process.myPid();
        ActivityManager.RunningAppProcessInfo info;
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processList.iterator();
        // Walks the process list until an entry matches both pid and package name; a process with
        // another name, such as one named package:remote, runs out of entries and returns without
        // doing any work.
        do {
          if (!iterator.hasNext()) return;
          info = iterator.next();
          // Loop until the entry of the current process is found
        } while (info.pid != myPid || !context.getPackageName().equals(info.processName));

        // Initialization for the current process
        if (initialized) {
          initialized = false;

          // Uses the application context so the shared state does not keep the passed context
          // alive.
          androidx.activity.ServerSettings.sharedState = new SharedState(Dispatch.DEFAULT, new StateOptions(), context.getApplicationContext());

          MobileAdsSettings instance = MobileAdsSettings.getInstance();
          // The labelled block lets the early break skip only the ads setup and still continue to
          // the AppBrain steps below.
          initAds:
          {
            synchronized (instance.lock) {
              // Checking and setting initializing under one lock lets just one caller start the
              // setup; any later caller breaks out.
              if (instance.initializing || instance.initialized) {
                break initAds;
              }
              instance.initializing = true;
            }
            synchronized (instance.managerLock) {
              // A RemoteException from the manager is logged, and setup still goes on to the init
              // step below.
              try {
                instance.ensureManager(context);
                instance.manager.zzs(new InitializationListener(instance));
                instance.manager.zzo(new zzbpo());
              } catch (RemoteException e) {
                zzcbn.zzk("MobileAdsSettingManager initialization failed", e);
              }
              zzbdc.zza(context);
              // Both checks must hold to use the background thread; otherwise the pooled executor
              // is tried with the same client flag, and if neither applies, init runs
              // synchronously on the calling thread.
              if ((Boolean) zzbet.zza.zze() && (Boolean) ClientFlags.INSTANCE.flags.zza(zzbdc.zzks)) {
                zzcbn.zze("Initializing on bg thread");
                zzcbc.zza.execute(new BackgroundInitTask(instance, context));
              } else if ((Boolean) zzbet.zzb.zze() && (Boolean) ClientFlags.INSTANCE.flags.zza(zzbdc.zzks)) {
                zzcbc.zzb.execute(new PooledInitTask(instance, context));
              } else {
                zzcbn.zze("Initializing on calling thread");
                instance.startInit(context);
              }
            }
          }

          StringCallbackHandler callback = new StringCallbackHandler();
          // Ensure AppBrain is initialized
          WorkScheduler scheduler = WorkScheduler.INSTANCE;
          // Initializes WorkScheduler here, passing false, and logs it if nothing set it up
          // earlier.
          if (!scheduler.isInitialized()) {
            scheduler.initialize(context, false);
            Logger.log("AppBrain was not initialized yet in ensureInitialized()");
          }
          // Shown events from BaseScreen go through DelegatingCallback to the handler created
          // above.
          BaseScreen.shownListener = new DelegatingCallback(callback);
          // These loaders run once AppBrainPrefs is ready; AdsTimeLoader uses the UI-thread
          // variant.
          AppBrainPrefs.INSTANCE.runWhenReady(new StartupConfigLoader());
          AppBrainPrefs.INSTANCE.runWhenReadyOnUi(new AdsTimeLoader());
          Analytics.start();
          AppBrainPrefs.INSTANCE.runWhenReady(new FeedbackConfigLoader());
        }
        // Initialization for the current activity
        Activity activity = ActivityHelper.findActivity(context);
        // AppBrainActivity gets neither listener nor tracking.
        if (activity != null && !(activity instanceof AppBrainActivity)) {
          if (activity instanceof HostActivity) {
            HostActivity host = (HostActivity) activity;
            host.addListener(new ActivityResumeHandler(activity));
          } else {
            ActivityTracker.track(activity);
          }
        }
      }
    }
  }

  /**
   * Lifecycle listener for a HostActivity. On resume it tracks the activity and registers with
   * UpdateChecker, and on pause it unregisters, so it stays registered only between a resume and
   * the next pause. Its run posts TargetRunnable(this, 2) to the activity's UI thread.
   */
  public static final class ActivityResumeHandler extends ActivityDelegate.LifecycleAdapter
      implements Runnable {
    public final Activity activity;

    public ActivityResumeHandler(Activity activity) {
      this.activity = activity;
    }

    @Override
    public final void run() {
      activity.runOnUiThread(new androidx.activity.TargetRunnable(this, 2));
    }

    @Override
    public final void onResume() {
      ActivityTracker.track(activity);
      UpdateChecker.register(this);
    }

    @Override
    public final void onPause() {
      // Removes this listener from UpdateChecker's list while holding UpdateChecker's lock.
      ReentrantLock lock = UpdateChecker.lock;
      try {
        lock.lock();
        UpdateChecker.listeners.remove(this);
      } finally {
        lock.unlock();
      }
    }
  }
}
