/*
 * Runnable whose action is chosen by the type given at construction: type 0 initializes the work
 * scheduler with the application context, and any other type returns after reading a static field.
 */
package app.ads;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import app.core.AppContext;

public final class SwitchRunnable implements Runnable {
    public final int type;

    public SwitchRunnable(int type) {
        this.type = type;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                WorkScheduler.INSTANCE.initialize(AppContext.getAppContext(), false);
                return;
            default:
                int value = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
        }
    }
}
