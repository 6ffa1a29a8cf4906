package com.appbrain.mediation;

/**
 * A mediated network's banner, as the mediation helpers hold it; the banner adapters stay out of
 * the build, as no layout holds a banner.
 */
public interface AppBrainBannerAdapter {
    /**
     * The only member, so a held banner can only be destroyed.
     */
    void onDestroy();
}
