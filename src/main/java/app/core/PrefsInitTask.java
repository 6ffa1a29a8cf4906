package app.core;

import android.os.Looper;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;

/**
 * Task which initialises the shared preferences.
 */
public final class PrefsInitTask implements Runnable {
  public final AppBrainPrefs owner;

  public PrefsInitTask(AppBrainPrefs owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // SDK prefs must load first, because the experiment seed is read from or written to them.
    AppBrainPrefs.PrefStore.loadPrefs(owner.sdkPrefs);

    // Load experiment bits
    final BinaryPrefs prefs = owner.sdkPrefs.prefs;
    final String packageName = AppContext.getAppContext().getPackageName();
    final boolean hasBits;
    // Checked in both maps under the prefs lock. This avoids a second seed.
    synchronized (prefs) {
      hasBits = prefs.stringValues.containsKey("expbits") || prefs.longValues.containsKey("expbits");
    }
    if (hasBits) {
      Experiments.seed = prefs.getLong("expbits", -1L);
    } else {
      // Generate 64 bit id
      long bits = DisplayUtils.hashToLong(packageName + Long.toHexString(new SecureRandom().nextLong()));
      final BinaryPrefsEditor editor = new BinaryPrefsEditor(prefs);
      editor.putLong("expbits", bits);
      editor.apply();
      Experiments.seed = bits;
    }
    // One slot per experiment; disabled experiments stay 0.
    Experiments.bits = new long[Experiments.Experiment.values().length];
    final String bitString = Long.toHexString(Experiments.seed);
    int i = 0;
    while (i < Experiments.bits.length) {
      if (Experiments.Experiment.values()[i].enabled) {
        // Each slot hashes the seed's hex text plus the index. For example, seed 0x1f and index 3
        // hash "1f3".
        Experiments.bits[i] = DisplayUtils.hashToLong(bitString + Integer.toString(i));
      }
      i++;
    }
    // Released only after every slot is filled, so waiters see a complete array.
    Experiments.ready.countDown();

    // Experiment switch for handler selection (unsigned parity of the bits)
    final long hashBit = Experiments.bits[7];
    // Clearing the sign bit of a negative value keeps the remainder at 0 or 1, never -1. Index 7
    // needs at least eight experiments.
    final int abBit = (int) ((hashBit >= 0 ? hashBit : hashBit & Long.MAX_VALUE) % 2L);
    if (abBit == 1) {
      // Set a different handler if requested
      ActivityHelper.mainHandler = DeviceInfo.getInstance().createHandler(Looper.getMainLooper());
    }

    // Load integrator prefs and external prefs
    AppBrainPrefs.PrefStore.loadPrefs(owner.intPrefs);
    AppBrainPrefs.PrefStore.loadPrefs(owner.extPrefs);
    // The state becomes 3 before the queues are drained. From then on tryAddItem rejects tasks and
    // callers run them directly.
    owner.state = 3;

    // Run the deferred tasks on the ui thread
    ActivityHelper.post(new Runnable() {
      @Override
      public void run() {
        final AppBrainPrefs.PendingQueue deferredTasks = owner.deferredTasks;
        final List<Runnable> items = AppBrainPrefs.PendingQueue.drainItems(deferredTasks);
        final Iterator<Runnable> iterator = items.iterator();
        while (iterator.hasNext()) {
          final Runnable next = iterator.next();
          next.run();
        }
      }
    });
    final AppBrainPrefs.PendingQueue uiTasks = owner.uiTasks;
    final List<Runnable> items = AppBrainPrefs.PendingQueue.drainItems(uiTasks);
    final Iterator<Runnable> iterator = items.iterator();
    while (iterator.hasNext()) {
      final Runnable next = iterator.next();
      next.run();
    }
  }
}
