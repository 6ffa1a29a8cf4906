/*
 * Decides whether a banner may show ads: doInBackground fetches the user count from AppStats, and
 * onPostExecute passes true to the callback only for 5000 or more users, and then only with a
 * remotely set probability.
 */
package app.ads;

import app.util.AppStats;
import app.util.AsyncTask;
import app.util.ResultCallback;

public final class SampleCheckTask extends AsyncTask {
    public final BannerController banner;
    public final ResultCallback callback;

    public SampleCheckTask(BannerController banner,
                           ResultCallback callback) {
        this.banner = banner;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object[] unusedParams) {
        return AppStats.getInstance().getUserCount();
    }

    @Override
    public void onPostExecute(Object userCount) {
        boolean shouldShowAds = false;
        if (((Integer) userCount) >= 5000) {
            double random = Math.random();
            String key;
            if (banner.config.mediated) {
                key = "bmedsample";
            } else {
                key = "bsample";
            }
            // The key is "bmedsample" for mediated banners and "bsample" otherwise, defaulting to
            // 1.0 and clamped to 0..1: 1.5 always passes, -0.2 never does, and 0.3 passes about
            // three times in ten.
            double threshold = Math.max(0., Math.min(1.,
                    RemoteConfig.getDouble(key, 1.0)));
            if (random < threshold) {
                shouldShowAds = true;
            }
        }
        callback.onResult(shouldShowAds);
    }
}
