/*
 * Process-wide experiment state: a seed, its bit words, and a latch that readers can wait on until
 * the state is filled. Each Experiment carries a fixed enabled flag.
 */
package app.core;

import java.util.concurrent.CountDownLatch;

/**
 * Per-install experiment bits, filled by PrefsInitTask from the stored "expbits" seed.
 */
public final class Experiments {
    public static long seed;
    public static long[] bits;
    /**
     * With a count of one, a single countDown releases every waiter.
     */
    public static final CountDownLatch ready = new CountDownLatch(1);

    public enum Experiment {
        EXPERIMENT_0(false),
        EXPERIMENT_1(false),
        EXPERIMENT_2(false),
        EXPERIMENT_3(false),
        EXPERIMENT_4(false),
        EXPERIMENT_5(false),
        EXPERIMENT_6(false),
        ASYNC_MAIN_HANDLER(true);

        public final boolean enabled;

        Experiment(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
