/*
 * Deferred task that sets the banner position on the host's settings, replacing any value outside
 * 0 to 3 with 0.
 */
package app.adapi;

public final class SetBannerPosition implements Runnable {
    public final AdHost host;
    public final int position;

    public SetBannerPosition(AdHost adHost, int position) {
        this.host = adHost;
        this.position = position;
    }

    @Override
    public final void run() {
        int i = this.position;
        this.host.settings.bannerPosition = (i < 0 || i >= 4) ? 0 : i;
    }
}
