/*
 * Delivers one lifecycle event to the listener registered under listenerId. The listener's flags
 * make the started and completed callbacks fire at most once. Finish and failure events also
 * remove the listener from the registry. Unknown ids are logged and ignored, and exceptions from
 * callbacks are printed instead of thrown.
 */
package app.ads;

import android.util.SparseArray;

import app.core.Logger;
import enums.EventType;

public final class EventRunnable implements Runnable {
    public final int action, listenerId;

    public EventRunnable(int listenerId, int action){
        this.action = action;
        this.listenerId = listenerId;
    }

    @Override public final void run() {
        SparseArray<ListenerRegistry.Listener> listeners = ListenerRegistry.listeners;
        ListenerRegistry.Listener data = listeners.get(listenerId);
        if (data == null) {
            Logger.log("Event listener ID unknown: " + EventType.name(action) + " id " + listenerId);
            return;
        }
        try {
            int eventType = EventType.ordinal(action);
            switch (eventType) {
                default:
                    // Ordinal 3 is handled in this default branch, and any other unmatched ordinal
                    // is ignored.
                    if (eventType != 3 || data.completed) {
                        return;
                    }
                    data.completed = true;
                    data.callback.onCompleted();
                    return;
                case 0:
                    if (!data.started) {
                        data.started = true;
                        data.callback.onStarted();
                    }
                    return;
                case 1:
                    try {
                        // An end event that arrives before any start reports failure code 2
                        // instead of a finish.
                        if (data.started)
                            data.callback.onFinished(data.completed);
                        else
                            data.callback.onFailed(2);
                    } finally {
                        // Removing the listener in finally drops it even when its callback throws,
                        // so later events for this id only hit the unknown-id log.
                        listeners.remove(listenerId);
                    }
                    return;
                case 2:
                    try {
                        data.callback.onFinished(data.completed);
                    } finally {
                        listeners.remove(listenerId);
                    }
                    return;
            }
        } catch (Throwable ta) {
            ta.printStackTrace();
        }
    }
}
