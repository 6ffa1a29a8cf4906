package androidx.activity;

import api.SettingsBridge;

import app.ads.RemoteConfig;

/**
 * The remote settings the ad server sends, and the time the update server last changed the ad
 * view settings.
 */
public final class ServerSettings {
    public static long settingsChangedTime;

    public static app.state.SharedState sharedState;

    /**
     * Read on every call, so callers always get the bridge the RemoteConfig holder's instance has
     * at that moment.
     */
    public static SettingsBridge settings() {
        return RemoteConfig.RemoteConfigHolder.instance.callbacks;
    }
}
