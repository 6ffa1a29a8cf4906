/*
 * Lets one object serve as several unrelated callbacks. Each callback casts the stored target to
 * the type it needs, so the target must match the interface in use, or the cast throws
 * ClassCastException. The factory returns the target itself, and the cursor function records
 * dropped events. The close listener finishes an activity, and markLoaded sets an effect's pending
 * flag.
 */
package app.ads;

import android.app.Activity;
import android.database.Cursor;

import colorpicker.ColorPickerView;

import com.appspot.swisscodemonkeys.effects.AnimatableImageView;
import com.appspot.swisscodemonkeys.effects.ImageAnimationEffect;

import app.ads2.Interstitials;
import app.components.Dependencies;
import app.components.InstanceFactory;
import app.reporting.DroppedEvent;
import app.store.EventStore;

// Shared callback implementation holding a single target object
public final class CallbackAdapter implements Interstitials.CloseListener, ColorPickerView.CloseListener,
    AnimatableImageView.OnFinishedDrawingListener, EventStore.Function, InstanceFactory {
    public final Object target;

    public CallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public Object create(Dependencies request) {
        return target;
    }

    @Override
    public Object apply(Object cursor) {
        EventStore manager = (EventStore) target;
        // For each remaining row, column 0 is the id and column 1 the message, and each row is
        // recorded as dropped for being too old; the result is always null.
        while (((Cursor)cursor).moveToNext()) {
            int id = ((Cursor)cursor).getInt(0);
            String msg = ((Cursor)cursor).getString(1);
            manager.recordDropped(id, DroppedEvent.Reason.MESSAGE_TOO_OLD, msg);
        }
        return null;
    }

    @Override
    public void onClosed() {
        ((Activity) target).finish();
    }

    public void markLoaded() {
        ImageAnimationEffect effect = (ImageAnimationEffect) this.target;
        // The flag is written while holding the effect's own monitor.
        synchronized (effect) {
            effect.pending = true;
        }
    }
}
