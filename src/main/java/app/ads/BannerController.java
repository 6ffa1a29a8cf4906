/*
 * Runs one banner view: it sizes the view, decides whether and which ad to show, builds that ad's
 * view into the host container and reports one impression. measure fixes the size and posts
 * refreshTask, which rebuilds the view on a size change and retries the impression. loadAd makes
 * its decision once per controller, through edit or test mode, InstallCountCache.count and
 * SampleCheckTask, and chooses no ad, a BannerViewFactory ad or one loaded through
 * MediationLoader. Each finished load calls config.onLoaded and clears loading.
 */
package app.ads;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import app.banner.BannerView;
import app.proto.Adtype;
import app.ui.DisplayUtils;
import app.util.ActivityHelper;
import app.util.InstallCountCache;
import app.util.Logger;
import app.util.ResultCallback;

public final class BannerController implements BannerHost {
    public final BannerSpec config;
    public final BannerHost.BannerHostView host;
    /**
     * Last measured size in pixels, 0 until checkSizeChanged first copies it from the view;
     * ad.build receives these values.
     */
    public int width;
    public int height;
    /**
     * Built form of ad for the current width and height; null when there is no ad or build
     * returned null. Pause, resume and the impression check go through it.
     */
    public AdBuilder.AdResult adHolder;
    public AdBuilder ad;
    /**
     * Set before the show decision starts and never cleared here, so the decision runs at most
     * once per controller.
     */
    public boolean hasLoaded;
    /**
     * Makes a second loadAd a no-op while one is in flight; every completion path sets it back to
     * false.
     */
    public boolean loading;
    /**
     * Once set, logImpression returns at once; nothing in this class clears it.
     */
    public boolean impressionLogged;

    /**
     * Posted from measure, so it runs later, after the measured size has been set.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            checkSizeChanged();
            logImpression();
        }
    };

    /**
     * A null mediation result falls back to a BannerViewFactory on the host view's unthemed
     * context, so a failed mediation still yields an ad builder.
     */
    public final ResultCallback adLoadCallback =
            new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    AdBuilder res = (AdBuilder) result;
                    if (res == null) {
                        res = new BannerViewFactory(((BannerView.HostAdapter) host).view.getContext(), config);
                    }
                    ad = res;
                    updateAdView();
                    finishLoad();
                }
            };

    public BannerController(BannerView.HostAdapter host, BannerSpec config) {
        this.host = host;
        this.config = config;

        if (host.view.isInEditMode()) {
            // In edit mode, take the density from the view's resources.
            Resources resources = host.view.getContext().getResources();
            if (resources != null) {
                DisplayUtils.density = resources.getDisplayMetrics().density;
            }
        }
    }

    /**
     * Width and height are resolved alike: RESPONSIVE becomes LARGE on large screens and STANDARD
     * elsewhere, the ordinal picks a default, and the parent's spec may override it.
     */
    @Override
    public void measure(int widthSpec, int heightSpec) {
        Context context = ((BannerView.HostAdapter) host).view.getContext();
        BannerView.BannerSize sizeCode = config.widthSize;
        if (sizeCode == BannerView.BannerSize.RESPONSIVE) {
            sizeCode = ActivityHelper.isLargeScreen(context) ? BannerView.BannerSize.LARGE : BannerView.BannerSize.STANDARD;
        }
        int reqWidth;
        // Ordinal 0 gives 320 dp, 1 gives 480 dp and 3 gives ten times 480 dp; any other ordinal
        // is logged and falls back to 320 dp.
        switch (sizeCode.ordinal()) {
            case 0:
                reqWidth = DisplayUtils.dpToPx(320.0F);
                break;
            case 1:
                reqWidth = DisplayUtils.dpToPx(480.0F);
                break;
            case 3:
                reqWidth = DisplayUtils.dpToPx(480.0F) * 10;
                break;
            default:
                Logger.error("Non resolved banner size: " + config.widthSize, false);
                reqWidth = DisplayUtils.dpToPx(320.0F);
                break;
        }

        int mode = View.MeasureSpec.getMode(widthSpec);
        int maxSize = View.MeasureSpec.getSize(widthSpec);
        // EXACTLY takes the parent size, AT_MOST caps the default and UNSPECIFIED keeps it: a 640
        // px default gives 600 under AT_MOST 600 and 640 under UNSPECIFIED.
        if (mode == View.MeasureSpec.EXACTLY) {
            reqWidth = maxSize;
        } else {
            if (mode == View.MeasureSpec.AT_MOST) {
                reqWidth = Math.min(maxSize, reqWidth);
            }
        }

        sizeCode = config.heightSize;
        if (sizeCode == BannerView.BannerSize.RESPONSIVE) {
            sizeCode = ActivityHelper.isLargeScreen(context) ? BannerView.BannerSize.LARGE : BannerView.BannerSize.STANDARD;
        }
        int reqHeight;
        // Heights follow the same ordinals: 50 dp, 90 dp and ten times 90 dp, with 50 dp as the
        // logged fallback.
        switch (sizeCode.ordinal()) {
            case 0:
                reqHeight = DisplayUtils.dpToPx(50.0F);
                break;
            case 1:
                reqHeight = DisplayUtils.dpToPx(90.0F);
                break;
            case 3:
                reqHeight = DisplayUtils.dpToPx(90.0F) * 10;
                break;
            default:
                Logger.error("Non resolved banner size: " + config.heightSize, false);
                reqHeight = DisplayUtils.dpToPx(50.0F);
                break;
        }

        mode = View.MeasureSpec.getMode(heightSpec);
        maxSize = View.MeasureSpec.getSize(heightSpec);
        if (mode == View.MeasureSpec.EXACTLY) {
            reqHeight = maxSize;
        } else {
            if (mode == View.MeasureSpec.AT_MOST) {
                reqHeight = Math.min(maxSize, reqHeight);
            }
        }

        widthSpec = View.MeasureSpec.makeMeasureSpec(reqWidth, View.MeasureSpec.EXACTLY);
        heightSpec = View.MeasureSpec.makeMeasureSpec(reqHeight, View.MeasureSpec.EXACTLY);
        BannerView.setMeasuredSize(((BannerView.HostAdapter) host).view, widthSpec, heightSpec);

        // In edit mode the size check runs at once; otherwise any pending refreshTask is removed
        // before posting, so repeated measures queue it only once.
        if (((BannerView.HostAdapter) host).view.isInEditMode()) {
            checkSizeChanged();
        } else {
            ((BannerView.HostAdapter) host).view.removeCallbacks(refreshTask);
            ((BannerView.HostAdapter) host).view.post(refreshTask);
        }
    }

    @Override
    public void loadAd() {
        if (loading) {
            return;
        }
        loading = true;
        // After the first load, later calls only retry the impression and report again whether an
        // ad exists.
        if (hasLoaded) {
            logImpression();
            config.onLoaded(ad != null);
            loading = false;
            return;
        }
        hasLoaded = true;

        // True leads to a mediated or a BannerViewFactory ad; false clears the ad and empties the
        // container.
        ResultCallback callback =
                new ResultCallback() {
                    @Override
                    public void onResult(Object sampleResult) {
                        if ((Boolean) sampleResult) {
                            boolean useAd = false;
                            if (!((BannerView.HostAdapter) host).view.isInEditMode()) {
                                // Remote value "nbp" (default 0.05) is the chance of going through
                                // mediation, so by default about one load in twenty does; edit
                                // mode never does.
                                useAd = (Math.random() < RemoteConfig.getDouble("nbp", 0.05));
                            }
                            Context ctx = ((BannerView.HostAdapter) host).view.getContext();
                            List pendingLaunches = InterstitialLauncher.pending;
                            ctx =
                                    new ContextThemeWrapper(
                                            ctx, android.R.style.Theme_DeviceDefault_Light);
                            if (useAd) {
                                Adtype adType = Adtype.BANNER;
                                Integer adIdValue =
                                        config.adId != null ? config.adId.value : null;
                                if (MediationLoader.instance == null) {
                                    MediationLoader.instance = new MediationLoader();
                                }
                                MediationLoader creator = MediationLoader.instance;
                                creator.load(
                                        adType,
                                        adIdValue,
                                        config.placement,
                                        new BannerLoadCallback((ContextThemeWrapper) ctx, config, adLoadCallback));
                            } else {
                                ad = new BannerViewFactory(ctx, config);
                                updateAdView();
                                logImpression();
                                config.onLoaded(ad != null);
                                loading = false;
                            }
                        } else {
                            ad = null;
                            updateAdView();
                            logImpression();
                            config.onLoaded(ad != null);
                            loading = false;
                        }
                    }
                };
        // Edit mode and test mode skip sampling and go straight to showing; a cached count of -1
        // means no ad; any other count runs SampleCheckTask.
        if (((BannerView.HostAdapter) host).view.isInEditMode() || SdkSettings.instance.isTestMode()) {
            callback.onResult(true);
        } else if (InstallCountCache.count.get().intValue() != -1) {
            new SampleCheckTask(this, callback).execute(new Void[0]);
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public void onVisibilityChanged() {
        // Before the first load, becoming visible (or edit mode) starts it; afterwards visibility
        // only matters as a condition of the impression.
        if (hasLoaded) {
            logImpression();
        } else {
            if (((BannerView.HostAdapter) host).isVisible() || ((BannerView.HostAdapter) host).view.isInEditMode()) {
                loadAd();
            }
        }
    }

    @Override
    public void onPause() {
        if (adHolder != null) {
            adHolder.onPause();
        }
    }

    @Override
    public void onResume() {
        if (adHolder != null) {
            adHolder.onResume();
        }
    }

    /**
     * Reports at most once, under "bcsample" with the holder's trackingId, and only with an ad and
     * a built holder, a visible host and no edit mode; since several paths call it, the first call
     * meeting all conditions reports.
     */
    public void logImpression() {
        if (impressionLogged) {
            return;
        }
        if (ad == null) {
            return;
        }
        if (adHolder == null) {
            return;
        }
        if (!(((BannerView.HostAdapter) host).isVisible())) {
            return;
        }
        if (((BannerView.HostAdapter) host).view.isInEditMode()) {
            return;
        }
        impressionLogged = true;
        Sampler.instance.report(adHolder.trackingId, "bcsample");
    }

    public void finishLoad() {
        logImpression();
        config.onLoaded(ad != null);
        loading = false;
    }

    public void updateAdView() {
        adHolder = ad == null ? null : ad.build(width, height);
        if (adHolder == null) {
            ((BannerView.HostAdapter) host).view.removeAllViews();
        } else {
            View adView = adHolder.view;
            FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(width, height);
            ViewGroup container = ((BannerView.HostAdapter) host).view;
            container.removeAllViews();
            // A holder without a view still leaves the container empty, yet stays in adHolder for
            // pause, resume and the impression.
            if (adView != null) {
                container.addView(adView, lparams);
            }
        }
    }

    public void checkSizeChanged() {
        int w = ((BannerView.HostAdapter) host).view.getMeasuredWidth();
        int h = ((BannerView.HostAdapter) host).view.getMeasuredHeight();
        // Only a real change rebuilds: the first measure to 640 by 100 differs from the initial 0
        // by 0 and builds the ad, while a later identical measure does nothing.
        if ((width != w) || (height != h)) {
            width = w;
            height = h;
            updateAdView();
        }
    }
}
