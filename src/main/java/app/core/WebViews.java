package app.core;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** Creates and sets up the WebViews that show ad pages. */
public final class WebViews {
    /** Returns null when no WebView can be made, e.g. while the system WebView is updating. */
    public static WebView create(Context context) {
        // Any exception is caught here, so callers must handle a null WebView instead of a crash.
        try {
            return new WebView(context);
        } catch (Exception e) {
            Logger.logWarning("Creating WebView", e);
            return null;
        }
    }

    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Both settings apply to every page loaded into this view afterwards.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
