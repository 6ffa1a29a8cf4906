/*
 * Preloads a ConfigRef's interstitial when run: the first get builds its SdkInterstitial, and
 * preload then loads it with the given context.
 */
package app.adapi;

import android.content.Context;

/**
 * Preloads the interstitial of a ConfigRef.
 */
public final class PreloadTask implements Runnable {
    public final ConfigRef config;
    public final Context context;

    public PreloadTask(ConfigRef config, Context context) {
        this.config = config;
        this.context = context;
    }

    @Override
    public final void run() {
        config.managerProvider.get().preload(context);
    }
}
