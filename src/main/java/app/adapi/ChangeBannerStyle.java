/*
 * Deferred task that stores a banner style on the host's settings, with any value outside 0 to 2
 * stored as 0.
 */
package app.adapi;

public final class ChangeBannerStyle implements Runnable {
    public final AdHost host;
    public final int style;

    public ChangeBannerStyle(AdHost adHost, int style) {
        this.host = adHost;
        this.style = style;
    }

    @Override
    public final void run() {
        int i = this.style;
        this.host.settings.bannerStyle = (i < 0 || i >= 3) ? 0 : i;
    }
}
