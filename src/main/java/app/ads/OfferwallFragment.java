/*
 * Shows an offerwall: a WebView that loads a server URL whose query carries a gzip-compressed,
 * Base64-encoded request proto. That proto holds the orientation, ad format and launch options.
 * The URL is computed once by urlSupplier, which createView starts on a background thread; loadUrl
 * then loads it at once if ready, or waits for it in a background task. A loading overlay sits
 * over the WebView until page progress passes a remote threshold or 2.5 seconds pass, whichever
 * comes first. The page talks back through the "adApi" bridge, and navigation away from the base
 * URL is routed to deep links or store links. When Analytics.logOpen is set, elapsed-time timings
 * are collected and attached to analytics events.
 */
package app.ads;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import app.ads.Analytics.AnalyticsEvent;
import app.adapi.OpenMode;
import app.core.ActivityHelper;
import app.core.AsyncTask;
import app.core.DeviceInfo;
import app.core.InstallerInfo;
import app.core.LazyValue;
import app.core.Logger;
import app.core.PrefsFlushTask;
import app.core.BinaryPrefs;
import app.core.Supplier;
import app.core.WebViews;
import app.core.DisplayUtils;
import app.proto.AdFormat;
import proto.ProtoMessage;
import proto.RequestEnvelope;
import proto.UrlParams;
import serial.ChecksumStamper;

public final class OfferwallFragment extends BaseScreen {
    /**
     * Static, so one stamper is shared by every fragment; encodeRequestData runs it on each
     * envelope before serializing.
     */
    public static final ChecksumStamper checksumStamper = new ChecksumStamper();

    /**
     * Unmodifiable set of formats for which isAppPopup returns true.
     */
    public static final Set<AdFormat> excludedSources = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            AdFormat.SKIPPED_INTERSTITIAL, AdFormat.DIRECT,
            AdFormat.USER_COMEBACK_INTERSTITIAL_EVENT, AdFormat.ACTIVITY_STARTED_INTERSTITIAL_EVENT)));

    /**
     * Captured at construction, so the counters in "baseurl_built" and "webview_loadurl" are
     * milliseconds since this object was created.
     */
    public final long startTime = SystemClock.elapsedRealtime();
    /**
     * Holds a real times list only when Analytics.logOpen is set and null otherwise; its times go
     * into the request options and into event tags.
     */
    public final MessageFieldSetter timeline;
    /**
     * Must be set before urlSupplier first runs, because the supplier reads it. The WebViewClient
     * also reads it to decide which URLs stay inside the WebView.
     */
    public String baseUrl;
    /**
     * Stays null unless Analytics.logOpen was set at construction, and recordTiming does nothing
     * while it is null.
     */
    public ArrayList<Long> timings = null;

    /**
     * Computed at most once through LazyValue. It reads args, options, source, baseUrl and
     * themedContext, so createView sets all of these before starting the background build.
     */
    public final LazyValue<String> urlSupplier =
            new LazyValue<>(new Supplier() {
                @Override
                public final Object get() {
                    // Build the url.
                    UrlParams.Builder builder = UrlParams.newBuilder();
                    int orientation = themedContext.getResources().getConfiguration().orientation;
                    // Each field write goes through copyOnWrite and then sets that field's
                    // presence bit.
                    builder.copyOnWrite();
                    UrlParams params = builder.instance;
                    params.bitField |= 0x20;
                    params.orientation = orientation;
                    builder.copyOnWrite();
                    params = builder.instance;
                    params.bitField |= 2;
                    params.format = source.number;
                    // -1 means the "bt" key is absent, so the field is left unset rather than sent
                    // as -1.
                    int bt = args.getInt("bt", -1);
                    if (bt != -1) {
                        builder.copyOnWrite();
                        params = builder.instance;
                        params.bitField |= 4;
                        params.bt = bt;
                    }
                    // Checked with containsKey because getBoolean returns false for a missing key,
                    // which would make a missing key look the same as false.
                    if (args.containsKey("bo")) {
                        boolean bo = args.getBoolean("bo");
                        builder.copyOnWrite();
                        params = builder.instance;
                        params.bitField |= 8;
                        params.bo = bo;
                    }
                    OpenMode identifier = options.adId;
                    if (identifier != null) {
                        builder.copyOnWrite();
                        params = builder.instance;
                        params.bitField |= 0x40;
                        params.identifier = identifier.name;
                    }

                    String id = host.isFullScreen() ? "full" : "frag";
                    String extra = options.analyticsId;
                    // For example, an analyticsId of "abc" on a full-screen host gives the suffix
                    // "abc&full", while an empty id on a non-full-screen host gives "frag".
                    builder.setSuffix(!TextUtils.isEmpty(extra) ? extra + "&" + id : id);
                    // A base URL that already has a query string is extended with '&'; otherwise
                    // the query is started with '?'.
                    String queryParam = baseUrl.contains("?") ? "&" : "?";

                    ProtoMessage data = builder.build();
                    List<Long> times = timeline.times;
                    RequestEnvelope.Builder result = timeline.buildRequest(data, "ow",
                            timeline.options.create(times, true));
                    String requestData = encodeRequestData(result);
                    final String url = baseUrl + queryParam + requestData;

                    // Reports the suffix, the milliseconds since construction and the collected
                    // times; an empty list is used when there are no times.
                    AnalyticsEvent event = new AnalyticsEvent(13, "baseurl_built");
                    event.setMessage(builder.instance.suffix);
                    event.putCounter(1, (int) (SystemClock.elapsedRealtime() - startTime));
                    event.addTags((List) (times == null ? Collections.EMPTY_LIST : times));
                    event.submit();

                    return url;
                }
            });

    public AdWebBridge jsInterface;
    public InterstitialOptions options;
    public LinearLayout loadingLayout;
    public Bundle args;
    public WebView webView;
    public boolean loadStarted = false;
    public AdFormat source;

    public OfferwallFragment(ScreenHost host) {
        super(host);
        // Samples start logging at the remote rate, with a default of "0.0" that never fires. For
        // example, a value of "0.05" logs roughly one construction in twenty.
        String logChance = RemoteConfig.RemoteConfigHolder.instance.callbacks.getString("log_offerwall_chance", "0.0");
        if (Math.random() < Double.parseDouble(logChance)) {
            Analytics.logStartAsync("random_ow_start");
        }
        if (Analytics.logOpen) {
            this.timeline = new MessageFieldSetter(new ArrayList<Long>());
            this.timings = new ArrayList<>();
        } else {
            this.timeline = new MessageFieldSetter(null);
        }
        // The first timing marks construction; createView adds more timings after each setup
        // stage.
        recordTiming();
    }

    @Override
    public final String getScreenName() {
        return "offerwall";
    }

    @Override
    public final boolean blocksBack() {
        // Returns true to consume the back press while the WebView has history; returning false
        // leaves the press to the host.
        if (webView.canGoBack()) {
            new AnalyticsEvent(13, "webview_backpress").submit();
            webView.goBack();
            return true;
        }
        new AnalyticsEvent(13, "backpress").submit();
        return false;
    }

    @Override
    public final View createView(Bundle state, Bundle outState) {
        recordTiming();
        args = state;
        options = (InterstitialOptions) args.getSerializable("intlop");
        // Returns null, and so shows no view, when the arguments carry no "intlop" options.
        if (options == null) {
            Logger.warnError("Can't show offerwall without options");
            return null;
        }
        source = AdFormat.forNumber(args.getInt("src", -1));
        // The source comes from the "src" argument, with -1 when missing; only NO_PLAY_STORE
        // selects the alternate server.
        baseUrl = (source == AdFormat.NO_PLAY_STORE ? EndpointConfig.noGooglePlayServer : EndpointConfig.offerWallServer).toString();
        // Kick off the url builder in a background thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                urlSupplier.get();
            }
        });
        recordTiming();

        webView = WebViews.create(themedContext);
        // WebViews.create can return null, in which case the screen has no view.
        if (webView == null) {
            return null;
        }
        recordTiming();
        jsInterface = new AdWebBridge(host.getActivity(), true, new AdWebBridge.AdWebCallbacks() {

            @Override
            public void onOfferClick() {
                // An offer click posts event 4 for the host's ad id to registered listeners.
                ListenerRegistry.postEvent(getAid(host), 4);
            }

            @Override
            public void onClose() {
                closeUnlessClosing();
            }

            @Override
            public void showOffers() {
                Logger.log("AdJavaScriptInterface.showOfferWall() called from offerwall");
            }
        }, options.adId);
        if (source == AdFormat.NO_PLAY_STORE) {
            // NO_PLAY_STORE screens put the bridge in no-tracking mode.
            jsInterface.setNoTracking();
        }
        recordTiming();

        // Clear the webview cache at most once every three days.
        BinaryPrefs prefs = RemoteConfig.getPrefs();
        long now = System.currentTimeMillis();
        long lastClear = prefs.getLong("last_cache_clear", 0L);
        // For example, with no stored time (0) the current time is stored and nothing is cleared.
        // Within 259200000 ms (three days) of the last clear, now is reset to lastClear, so
        // nothing is cleared or written. After that the cache is cleared and the new time stored.
        // If the clock is earlier than lastClear, the current time is stored without clearing.
        if (lastClear != 0L && now >= lastClear) {
            if (now > 259200000L + lastClear) {
                webView.clearCache(true);
            } else {
                now = lastClear;
            }
        }
        if (now != lastClear) {
            // The write takes the prefs lock, bumps writeVersion and queues a flush 100 ms later.
            // compareAndSet queues that flush only when none is already pending, so quick repeated
            // writes share one flush.
            synchronized (prefs) {
                prefs.longValues.put("last_cache_clear", now);
            }
            prefs.writeVersion.incrementAndGet();
            if (prefs.pendingWrite.compareAndSet(false, true)) {
                ActivityHelper.postDelayed(new PrefsFlushTask(prefs), 100L);
            }
        }

        // Configure the webview.
        WebViews.configure(webView);

        WebSettings webSettings = webView.getSettings();

        webSettings.setSupportZoom(false);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Exposes the bridge to page scripts as "adApi"; the network-error page's Cancel button
        // calls adApi.close() through it.
        webView.addJavascriptInterface(jsInterface, "adApi");

        webView.setWebChromeClient(new JsWebChromeClient());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // While the host is closing, every navigation is swallowed.
                if (host.isClosing()) {
                    // Don't open links if we're going away.
                    return true;
                }

                // Relative paths, URLs under baseUrl and data: URLs load inside the WebView.
                // Anything else is logged and offered as a deep link, then as a store link. The
                // method returns true when either one handles the URL, and false lets the WebView
                // load it.
                if (url.startsWith("/") || url.startsWith(baseUrl) || url.startsWith("data:")) {
                    return false;
                }

                AnalyticsEvent event = new AnalyticsEvent(13, "url_fallthrough");
                event.setMessage(url);
                event.submit();

                Uri uri = Uri.parse(url);
                return ClickTracker.openDeepLink(host.getActivity(), uri)
                        || ClickTracker.openStoreLink(host.getActivity(), uri);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                boolean closed = host.isClosing();
                boolean connected = AdRequests.isConnected();
                AnalyticsEvent event = new AnalyticsEvent(13, "webview_error");
                event.setMessage("error " + errorCode + " " + description + " on url "
                        + failingUrl + " isClosed: "
                        + closed + " has internet: " + connected);
                event.submit();
                // When offline and not already closing, the user gets a toast and the screen
                // closes. In every other case the page is replaced by an inline error page with a
                // retry link to the failing URL.
                if (!connected && !closed) {
                    Toast.makeText(themedContext, "You are not connected to the internet",
                            Toast.LENGTH_SHORT).show();
                    closeUnlessClosing();
                    return;
                }

                // The colors use %23 for '#' because loadData treats its data like a URL, where a
                // bare '#' would start a fragment.
                view.loadData(TextUtils.concat("<html>"
                        + "<body style=\"color: %23444; background-color: %23fff\">"
                        + "<h2>There was a network error.</h2>"
                        + "<p>Please check your internet connection and "
                        + "<a href=\"", failingUrl, "\"> click here to try again</a>.</p>"
                        + "<p><button onclick=\"adApi.close()\">Cancel</button></p>"
                        + "</body></html>").toString(), "text/html", "utf-8");
            }
        });
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        recordTiming();

        loadingLayout = new LinearLayout(themedContext);
        recordTiming();
        // The first attempt loads only if the URL is already computed. The call with true further
        // down waits for it in the background otherwise.
        loadUrl(false);
        recordTiming();
        LinearLayout loading = loadingLayout;
        // Get some spacing.
        int px = DisplayUtils.dpToPx(16.0F);
        // Create background
        GradientDrawable gd = new GradientDrawable();
        // ARGB color: alpha 0x88 (about 53% opaque) black, rounded by the 16dp radius.
        gd.setColor(0x88000000);
        gd.setCornerRadius(px);
        // Create ProgressBar
        ProgressBar progressBar = new ProgressBar(themedContext);
        progressBar.setIndeterminate(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.LTGRAY));
        }
        TextView textView = new TextView(themedContext);
        textView.setText(Localizer.get(25, InstallerInfo.getInstance().language));
        textView.setTextColor(Color.LTGRAY);
        textView.setPadding(0, px, 0, 0);
        // Arrange layout
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER_HORIZONTAL);
        DeviceInfo.getInstance().setViewBackground(loading, gd);
        loading.setPadding(px, px, px, px);
        loading.addView(progressBar, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loading.addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        recordTiming();
        // Combines the WebView with the loading overlay built above.
        RelativeLayout layout = AdRequests.createLayout(webView, loadingLayout);
        loadUrl(true);
        recordTiming();
        return layout;
    }

    @Override
    public final boolean isAppPopup() {
        return excludedSources.contains(source);
    }

    @Override
    public final void onPause() {
        // Sends the bridge's impression on each pause; the bridge is null if createView stopped
        // early.
        DeviceInfo.getInstance().pauseWebView(webView);
        if (jsInterface != null) {
            jsInterface.sendImpression();
        }
    }

    @Override
    public final void onResume() {
        DeviceInfo.getInstance().resumeWebView(webView);
    }

    @Override
    public final void onDestroy() {
        webView.getSettings().setJavaScriptEnabled(false);
    }

    /** Records the current time if timings are being collected. */
    public final void recordTiming() {
        if (timings != null) {
            timings.add(SystemClock.elapsedRealtime());
        }
    }

    /**
     * Does nothing once a load has started. Without a computed URL and with alreadyWaited false it
     * also does nothing. With alreadyWaited true, it computes the URL in a background task and
     * runs the loader in onPostExecute.
     */
    public final void loadUrl(boolean alreadyWaited) {
        if (loadStarted) {
            return;
        }
        final Runnable loader = new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(urlSupplier.get());

                // Fallback timer: hides the overlay 2.5 seconds after the load starts, even if
                // progress never passes the threshold.
                loadingLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading(OfferwallFragment.this, "2500 expired");
                    }
                }, 2500L);

                AnalyticsEvent event = new AnalyticsEvent(13, "webview_loadurl");
                event.addTags(timings);
                event.putCounter(1, (int) (SystemClock.elapsedRealtime() - startTime));
                event.submit();
            }
        };

        // loadStarted is set here, after the loader has run synchronously, so a later call returns
        // early.
        if (urlSupplier.computed) {
            loader.run();
            loadStarted = true;
        } else if (alreadyWaited) {
            new AsyncTask() {
                @Override
                public final Object doInBackground(Object[] params) {
                    urlSupplier.get();
                    return null;
                }

                @Override
                public final void onPostExecute(Object result) {
                    loader.run();
                }
            }.execute(new Void[0]);
        }
    }

    /**
     * Logs JavaScript alerts and console messages, and hides the loading view once the page
     * progress passes a threshold.
     */
    public final class JsWebChromeClient extends WebChromeClient {
        public final int progressThreshold;

        public JsWebChromeClient() {
            // Defaults to 20 unless the remote "ophs" value overrides it. For example, with 20,
            // progress 25 posts a hide to the UI thread, while progress 10 posts nothing.
            progressThreshold = RemoteConfig.getInt(20, "ophs");
        }

        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AnalyticsEvent event = new AnalyticsEvent(13, "JS_alert");
            event.setMessage(message + " - " + url);
            event.submit();
            // Confirms the alert and returns true, so the page's alert call returns and WebView
            // shows no dialog of its own.
            result.confirm();
            return true;
        }

        @Override
        public final void onProgressChanged(final WebView v, final int newProgress) {
            if (newProgress > progressThreshold) {
                ActivityHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading(OfferwallFragment.this, "progress " + newProgress);
                    }
                });
            }
            super.onProgressChanged(v, newProgress);
        }

        @Override
        public final boolean onConsoleMessage(ConsoleMessage msg) {
            AnalyticsEvent event = new AnalyticsEvent(13, "JS_console");
            event.setMessage("message: " + msg.sourceId() + ":" + msg.lineNumber() + " - "
                    + msg.message());
            event.submit();
            // Returning true marks the message as handled after it is sent to analytics.
            return true;
        }
    }

    /**
     * Runs only while the host is not closing, and at most once, because the GONE check
     * makes repeat calls from the timer and from progress updates do nothing.
     */
    public static void hideLoading(final OfferwallFragment fragment, final String message) {
        if (!fragment.host.isClosing() && fragment.loadingLayout.getVisibility() != View.GONE) {
            AnalyticsEvent event = new AnalyticsEvent(13, "hide_loading");
            event.setMessage(message);
            event.submit();
            fragment.loadingLayout.setVisibility(View.GONE);
        }
    }

    public static String encodeRequestData(RequestEnvelope.Builder result) {
        // The envelope is stamped, serialized, gzip-compressed and Base64-encoded, then returned
        // as "data=<encoded>" ready to append to the query.
        checksumStamper.prepare(result);
        byte[] bytesAsByteArray = result.build().toByteArray();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        OutputStream out;
        try {
            out = new GZIPOutputStream(os);
            out.write(bytesAsByteArray);
            out.flush();
            out.close();
        } catch (Exception e) {
            // Do nothing
        }
        // URL_SAFE uses '-' and '_' instead of '+' and '/', NO_PADDING drops '=', and NO_WRAP
        // avoids newlines, so the value fits in a query string unescaped.
        String encoded = Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP | Base64.URL_SAFE
                | Base64.NO_PADDING);
        return "data=" + encoded;
    }
}
