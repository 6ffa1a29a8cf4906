/*
 * Deferred task that writes a name, cut to at most 20 characters, onto the host's settings and
 * marks the name enabled.
 */
package app.adapi;

import app.ads.AdItem;

public final class SetAdName implements Runnable {
    public final AdHost host;
    public final boolean enabled;
    public final String name;

    public SetAdName(AdHost adHost, String name) {
        this.host = adHost;
        // The only constructor sets this to true, so run always enables the name.
        this.enabled = true;
        this.name = name;
    }

    @Override
    public final void run() {
        AdHost adHost = this.host;
        adHost.getClass();
        String str = this.name;
        // A null name passes through, and a 25-character name keeps characters 0 to 19.
        if (str != null && str.length() > 20) {
            str = str.substring(0, 20);
        }
        boolean enabled = this.enabled;
        AdItem.Settings settings = adHost.settings;
        settings.nameEnabled = enabled;
        settings.name = str;
    }
}
