/*
 * Deferred task that selects a renderer index on the host's settings, with any out-of-range value
 * falling back to 0.
 */
package app.adapi;

import app.ads.AdConstants;
import app.ads.AdItem;

public final class SetAdLayout implements Runnable {
    public final AdHost host;
    public final int layout;

    public SetAdLayout(AdHost adHost, int layout) {
        this.host = adHost;
        this.layout = layout;
    }

    @Override
    public final void run() {
        AdItem.Settings settings = this.host.settings;
        settings.getClass();
        // The bound is the renderers array length, so with 3 renderers a layout of 5 becomes 0.
        int length = AdConstants.renderers.length;
        int i = this.layout;
        settings.renderer = (i < 0 || i >= length) ? 0 : i;
    }
}
