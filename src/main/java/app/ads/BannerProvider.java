package app.ads;

import app.net.ApiClient;
import app.server.ApiService;

/**
 * Process-wide banner API service, created lazily under the class lock.
 */
public final class BannerProvider extends ApiService {

    public static BannerProvider instance;

    public static synchronized BannerProvider getInstance() {
        if (instance == null) {
            instance = new BannerProvider();
        }
        return instance;
    }

    public final ProtoRequestFiller filler = new ProtoRequestFiller();

    public BannerProvider() {
        super(ApiConfig.bannerEndpoint);
    }

    @Override
    public ApiClient.Result createRequest(h8.l_2 event, String prefDataJsonString) {
        // Builds the request with options chosen from the filler's own times.
        return filler.buildRequest(event, prefDataJsonString, filler.options.select(filler.times, false));
    }
}
