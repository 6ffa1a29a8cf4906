/*
 * Assigns integer ids to EventListener callbacks and dispatches events to them by id. Both the
 * insertion in register and each dispatch from postEvent go through ActivityHelper.runOnUiThread,
 * so the SparseArray is used only from posted UI-thread tasks.
 */
package app.ads;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

import app.core.ActivityHelper;
import sdk.EventListener;

/**
 * Class used to maintain a registry of event listeners, and to post events to them.
 */
public final class ListenerRegistry {
    public static final SparseArray<Listener> listeners = new SparseArray();
    public static final AtomicInteger nextId = new AtomicInteger();
    /**
     * @return Listener ID, or -1 if the callback is null.
     */
    public static int register(EventListener callback) {
        if (callback == null) {
            return -1;
        }
        // -1 is reserved for "no listener", so the loop skips it if the counter wraps around
        // through negative values.
        int id = -1;
        while (id == -1)
            id = nextId.incrementAndGet();
        final int listenerId = id;
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override public final void run() {
                final SparseArray<Listener> listeners = ListenerRegistry.listeners;
                final Listener listener = new Listener(callback);
                listeners.put(listenerId, listener);
            }
        });
        return listenerId;
    }

    public static void postEvent(int listenerId, int event) {
        // Ids of -1, as returned for a null callback, are dropped.
        if (listenerId == -1) {
            return;
        }
        ActivityHelper.runOnUiThread(new EventRunnable(listenerId, event));
    }

    public static final class Listener {
        public final EventListener callback;
        /**
         * Guard flags so that onStarted and onCompleted each fire at most once.
         */
        public boolean started, completed;
        public Listener(EventListener callback) {
            this.callback = callback;
        }
    }
}
