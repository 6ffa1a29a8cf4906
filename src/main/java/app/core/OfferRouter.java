package app.core;

public final class OfferRouter implements Runnable {
    public final OfferTracker tracker;

    public OfferRouter(OfferTracker offerTracker) {
        this.tracker = offerTracker;
    }

    @Override
    public final void run() {
        // The flag is cleared before queuing, so a change made during the write schedules another
        // one.
        this.tracker.pendingWrite.set(false);
        AsyncTask.execute(this.tracker.writer);
    }
}
