package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the SDK's preference stores and queues tasks until they are loaded.
 */
public final class AppBrainPrefs {
  /**
   * Shared instance. The three stores reach its state through their inner-class link.
   */
  public static final AppBrainPrefs INSTANCE = new AppBrainPrefs();

  /**
   * Preferences used by the SDK itself.
   */
  public final PrefStore sdkPrefs = new PrefStore("ab_sdk_pref");
  public final PrefStore intPrefs = new PrefStore("ab_pref_int");
  public final PrefStore extPrefs = new PrefStore("ab_pref_ext");

  /**
   * Not initialised yet.
   */
  private static final int STATE_UNINITIALIZED = 1;
  /**
   * Initialisation is in progress.
   */
  private static final int STATE_SDK_INIT_STARTED = 2;
  /**
   * All SharedPreferences are initialised and main thread tasks are finished.
   */
  private static final int STATE_INIT_FINISHED = 3;

  /**
   * Filled by runWhenReady and drained on the UI thread by PrefsInitTask.
   */
  public final PendingQueue deferredTasks = new PendingQueue();
  /**
   * Filled by runWhenReadyOnUi and drained on the thread that runs PrefsInitTask.
   */
  public final PendingQueue uiTasks = new PendingQueue();

  /*
   * Applies the Editor on the main thread, commits it otherwise.
   */
  public static void applyOrCommit(SharedPreferences.Editor editor) {
    // commit() blocks until written, so it is used only off the main thread.
    if (ActivityHelper.isMainThread()) {
      editor.apply();
    } else {
      editor.commit();
    }
  }

  /**
   * Represents a queue of tasks that will be executed when prefs init is finished.
   */
  public final class PendingQueue {
    public final ArrayList<Runnable> items = new ArrayList<Runnable>();

    /**
     * Drain all pending tasks to a list and clear the queue.
     * Queue does not process tasks, it just returns them to be processed.
     */
    public static ArrayList<Runnable> drainItems(PendingQueue queue) {
      final ArrayList<Runnable> items;
      // Copy and clear happen under the queue lock, so each item is returned by at most one drain.
      synchronized (queue) {
        items = new ArrayList<Runnable>(queue.items);
        queue.items.clear();
      }
      return items;
    }

    /**
     * Add an item to the queue.
     * When init is finished, we expect all items pending in the queue
     * to be executed exactly once. To acheive that we need to make sure
     * that no new items are added to the queue after the init is finished.
     */
    public static boolean tryAddItem(PendingQueue q, Runnable item) {
      // The state is checked under the queue lock. Because the state turns 3 before draining, any
      // item accepted here is still picked up.
      synchronized (q) {
        if (q.outer().state == STATE_INIT_FINISHED) {
          return false;
        }
        q.items.add(item);
        return true;
      }
    }

    private AppBrainPrefs outer() {
      //noinspection ThisEscapedInObjectConstruction
      return AppBrainPrefs.this;
    }
  }

  /**
   * Current STATE_* value.
   */
  public volatile int state = STATE_UNINITIALIZED;

  public AppBrainPrefs() {
    // Allocated but never stored.
    new AtomicReference<Object>();
  }

  /**
   * One named preferences file; instances of BinaryPrefs are shared per name.
   */
  public final class PrefStore {
    /**
     * Counted down once by loadPrefs and awaited by getPrefs while init is in progress.
     */
    public final CountDownLatch loadedLatch = new CountDownLatch(1);
    public volatile BinaryPrefs prefs;

    public final String name;

    public PrefStore(String name) {
      this.name = name;
    }

    /**
     * Returns the {@link BinaryPrefs} instance, waiting for it while loading is in progress.
     */
    public static BinaryPrefs getPrefs(PrefStore s) {
      BinaryPrefs instance = s.prefs;
      // Before init starts this returns null without waiting. After init, prefs is already set.
      if (instance == null && s.outer().state == AppBrainPrefs.STATE_SDK_INIT_STARTED) {
        // Loading has started, wait for it to finish.
        s.awaitLoaded();
        instance = s.prefs;
      }
      return instance;
    }

    /**
     * Load prefs in this BinaryPrefs instance.
     */
    public static void loadPrefs(PrefStore s) {
      final String name = s.name;
      final Context appContext = AppContext.getAppContext();
      BinaryPrefs instance;
      // Stores with the same name share one BinaryPrefs across the process.
      synchronized (BinaryPrefs.instances) {
        instance = BinaryPrefs.instances.get(name);
        if (instance == null) {
          instance = BinaryPrefs.open(appContext, name);
          BinaryPrefs.instances.put(name, instance);
        }
      }
      // Assigned before the latch is released, so awaiting threads read a non-null value.
      s.prefs = instance;
      s.loadedLatch.countDown();
    }

    public void awaitLoaded() {
      try {
        // A one-minute timeout is turned into an InterruptedException, so both cases end in the
        // same RuntimeException.
        if (!this.loadedLatch.await(1, TimeUnit.MINUTES)) {
          throw new InterruptedException();
        }
      } catch (InterruptedException e) {
        throw new RuntimeException("Timeout waiting for SharedPreferences to initialize.");
      }
    }

    private AppBrainPrefs outer() {
      //noinspection ThisEscapedInObjectConstruction
      return AppBrainPrefs.this;
    }
  }

  /**
   * Checks that the class is initialized. Used before accessing any preferences.
   */
  public void checkInitialized() {
    Logger.requireOrReport("AppBrainPrefs init not called", this.state != STATE_UNINITIALIZED);
  }

  /**
   * Queues the task until prefs are ready. Afterwards it is handed to AsyncTask when called on
   * the main thread, or run directly otherwise.
   */
  public void runWhenReadyOnUi(final Runnable runnable) {
    checkInitialized();
    // Rejected only after init finishes. The task then runs at once, and never on the main thread.
    if (!PendingQueue.tryAddItem(this.uiTasks, runnable)) {
      if (ActivityHelper.isMainThread()) {
        AsyncTask.execute(runnable);

      } else {
        runnable.run();
      }
    }
  }

  /**
   * Queues the task until prefs are ready, afterwards runs it on the UI thread.
   */
  public void runWhenReady(final Runnable runnable) {
    checkInitialized();
    if (!PendingQueue.tryAddItem(this.deferredTasks, runnable)) {
      ActivityHelper.runOnUiThread(runnable);
    }
  }
}
