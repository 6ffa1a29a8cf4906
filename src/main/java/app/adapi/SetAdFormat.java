/*
 * Deferred task that sets the ad format on the host's settings, with values outside 0 to 13 stored
 * as 0.
 */
package app.adapi;

import app.ads.AdItem;

public final class SetAdFormat implements Runnable {
    public final AdHost host;
    public final int format;

    public SetAdFormat(AdHost adHost, int format) {
        this.host = adHost;
        this.format = format;
    }

    @Override
    public final void run() {
        AdItem.Settings settings = this.host.settings;
        // getClass only forces a NullPointerException when settings is null.
        settings.getClass();
        int i = this.format;
        settings.adFormat = (i < 0 || i >= 14) ? 0 : i;
    }
}
