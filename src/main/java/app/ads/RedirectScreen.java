/*
 * Shows a progress bar with a hidden WebView that loads the click url. The WebView client hands
 * each non-web link, or each page that finishes loading, to openTarget. openTarget opens it once
 * with an ACTION_VIEW intent and closes the host. After a load error, the no-internet text is
 * shown and finished pages are no longer opened.
 */
package app.ads;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.Logger;
import app.core.DisplayUtils;

/**
 * Follows the redirects of a click url (argument "url") in a hidden WebView behind a progress
 * view, then opens the target it lands on (a store or app link, or the final web page) and
 * closes.
 */
public final class RedirectScreen extends BaseScreen {
    public String url;
    public WebView webView;
    public TextView noInternetView;
    /**
     * Set by the first openTarget, so later callbacks open nothing more, such as a page finishing
     * after stopLoading.
     */
    public boolean opened;

    public RedirectScreen(ScreenHost screenhost) {
        super(screenhost);
    }

    @Override
    public final String getScreenName() {
        return "redirect";
    }

    @Override
    public final View createView(Bundle arguments, Bundle state) {
        url = arguments.getString("url");
        // Without a url there is nothing to follow, so no view is created.
        if (url == null) {
            return null;
        }
        int padding = DisplayUtils.dpToPx(16.0F);
        LinearLayout layout = new LinearLayout(themedContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(themedContext);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        noInternetView = new TextView(themedContext);
        noInternetView.setText("You are not connected to the internet");
        noInternetView.setVisibility(View.GONE);
        layout.addView(noInternetView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        webView = new WebView(themedContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                // Web links stay in the WebView so the redirect chain goes on. Any other scheme,
                // or a play.google.com link, ends the chain and is opened outside.
                if (isWebUrl(target)) {
                    return false;
                }
                openTarget(target);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String target) {
                // Once an error was reported, finished pages are not opened and the no-internet
                // text stays on screen.
                if (noInternetView.getVisibility() != View.VISIBLE) {
                    openTarget(target);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                noInternetView.setVisibility(View.VISIBLE);
            }
        });
        // At 0 by 0 the WebView is never seen, but it still loads and follows redirects.
        layout.addView(webView, new LinearLayout.LayoutParams(0, 0));
        webView.loadUrl(url);
        return layout;
    }

    /**
     * True for http(s) urls other than store pages, which the WebView keeps following.
     */
    public static boolean isWebUrl(String target) {
        Uri uri = Uri.parse(target);
        String scheme = uri.getScheme();
        // An https link to any other host gives true. A market link, or an https link to
        // play.google.com, gives false.
        return ("http".equals(scheme) || "https".equals(scheme)) && !"play.google.com".equals(uri.getHost());
    }

    public final void openTarget(String target) {
        // isClosing keeps a target from being opened after the screen has begun to close.
        if (opened || host.isClosing()) {
            return;
        }
        opened = true;
        webView.stopLoading();
        try {
            // A target that no activity handles throws here; the error is logged and the screen
            // still closes.
            host.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
        } catch (Exception e) {
            Logger.logError("Opening redirect target", e);
        }
        host.close();
    }

    @Override
    public final void onDestroy() {
        // webView stays null when createView returned early for a missing url.
        if (webView != null) {
            webView.destroy();
        }
    }
}
