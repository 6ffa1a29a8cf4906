/*
 * Deferred task that sets the banner size on the host's settings, with values outside 0 to 3
 * stored as 0.
 */
package app.adapi;

public final class SetBannerSize implements Runnable {
    public final AdHost host;
    public final int size;

    public SetBannerSize(AdHost adHost, int size) {
        this.host = adHost;
        this.size = size;
    }

    @Override
    public final void run() {
        int i = this.size;
        this.host.settings.bannerSize = (i < 0 || i >= 4) ? 0 : i;
    }
}
