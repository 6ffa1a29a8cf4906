package androidx.activity;

import app.ads.ActivityTracker;
import app.ads.AppBrainInitializer;

/**
 * A Runnable that runs the work its kind names on its target.
 */
public final class TargetRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public TargetRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                // Server settings changed: the resumed activity is tracked again with them.
                ActivityTracker.track(((AppBrainInitializer.ActivityResumeHandler) target).activity);
                return;
            // Any kind other than 2 has no work here, and fails loudly rather than doing nothing.
            default:
                throw new IllegalStateException("TargetRunnable kind " + kind);
        }
    }
}
