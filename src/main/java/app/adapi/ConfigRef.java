package app.adapi;

import app.ads.SdkInterstitial;
import app.ads.InterstitialOptions;
import app.core.LazyValue;
import app.core.Supplier;

/**
 * Builds one interstitial: its platform info, ad id and listener, and the controller made from
 * them on first use.
 */
public final class ConfigRef {
    public final PlatformInfo info;
    /**
     * Volatile so a listener set on one thread is seen when the supplier runs on another.
     */
    public volatile ResultCallback listener;
    /**
     * Built on the first get with the listener set at that moment; a listener set later does not
     * reach the controller already built.
     */
    public final LazyValue<SdkInterstitial> managerProvider =
            new LazyValue<SdkInterstitial>(new Supplier<SdkInterstitial>() {
                @Override
                public SdkInterstitial get() {
                    return new SdkInterstitial(new InterstitialOptions(info), null, listener, false);
                }
            });

    public ConfigRef(PlatformInfo info) {
        this.info = info;
    }

    public ConfigRef setListener(ResultCallback listener) {
        this.listener = listener;
        return this;
    }

    public ConfigRef setAdId(OpenMode adId) {
        info.adId = adId;
        return this;
    }
}
