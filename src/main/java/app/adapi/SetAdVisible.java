/*
 * Deferred task that copies a visibility flag onto the host's own visible field, not onto its
 * settings.
 */
package app.adapi;

public final class SetAdVisible implements Runnable {
    public final AdHost host;
    public final boolean visible;

    public SetAdVisible(AdHost adHost, boolean visible) {
        this.host = adHost;
        this.visible = visible;
    }

    @Override
    public final void run() {
        this.host.visible = this.visible;
    }
}
