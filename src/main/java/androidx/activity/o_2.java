package androidx.activity;

import api.SettingsBridge;

import app.ads.RemoteConfig;

/**
 * The remote settings the ad server sends, and the time the update server last changed the ad
 * view settings.
 */
public final class o_2 {
    public static long e;

    public static app.state.SharedState g;

    public static SettingsBridge s() {
        return RemoteConfig.RemoteConfigHolder.instance.callbacks;
    }
}
