/*
 * Handles the mediation server response for a BannerLoader. A null response or one with no sources
 * skips mediation and loads a plain banner through a new BannerController built from the slot's
 * stored setup. Otherwise the sources fill the loader's weighted waterfall and loading starts. A
 * destroyed loader ignores the response.
 */
package ab.mediation.cache;

import app.ads.BannerController;
import app.ads.BannerHost;
import ads.BannerSlot;
import ads.BannerSpec;

import app.core.ResultCallback;

import clicktracking.BannerSetup;
import clicktracking.BannerSetupHolder;

import responses.MediationResponse;

import java.util.Objects;

public final class BannerLoadCallback implements ResultCallback<MediationResponse> {
    public final BannerLoader loader;

    public BannerLoadCallback(BannerLoader l) {
        this.loader = l;
    }

    @Override
    public void onResult(MediationResponse response) {
        BannerLoader l = loader;
        if (l.destroyed) {
            return;
        }
        if (response == null || response.sources.size() == 0) {
            // No mediation sources: fall back to a plain banner.
            Objects.toString(response);
            BannerSlot slot = ((BannerSlot.LoaderCallback) l.listener).outer;
            // The slot is reset before the controller is built from its setup, and the new
            // controller is stored back in that setup before load is called.
            slot.reset();
            BannerSetup setup = ((BannerSetupHolder) slot.holder).setup;
            BannerHost.BannerHostView hostView = setup.hostView;
            BannerSpec.Builder specBuilder = setup.specBuilder;
            BannerSpec spec = new BannerSpec(specBuilder);
            BannerController controller = new BannerController(hostView, spec);
            setup.controller = controller;
            controller.load();
            return;
        }
        // The mediation id is recorded for the ad unit before any source loads, and tryLoad then
        // picks the first source from the filled waterfall.
        MediationEventCache.getInstance().setMediationId(l.adUnitId, response.mediationId);
        l.waterfall.loadItems(response);
        l.tryLoad();
    }
}
