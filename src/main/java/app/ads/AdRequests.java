package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.ActivityHelper;
import app.core.AppContext;
import app.core.ResultCallback;
import app.proto.AdFormat;
import sdk.EventListener;

/**
 * Opens the SDK's screens by handing a screen name and its arguments to a fragment shown on the UI
 * thread.
 */
public final class AdRequests {
  /** A request to open the offer wall screen with these options, reported as source. */
  public static final class AdLoadRequest {
    public final InterstitialOptions options;
    public final AdFormat source;
    public EventListener callback;

    public AdLoadRequest(InterstitialOptions options, AdFormat source) {
      this.options = options;
      this.source = source;
    }
  }

  /** Opens the offer wall screen over the activity; the callback gets the screen's events. */
  public static void launch(Activity activity, AdLoadRequest request) {
    open(activity, "offerwall", request.options, request.source, request.callback);
  }

  /** Opens the app popup screen at once; it loads its ad itself. */
  public static void showDirect(Activity activity, boolean fullScreen, InterstitialOptions options,
      EventListener callback) {
    open(activity, "app_popup", options, null, callback);
  }

  /**
   * Loads the ads for the source, then opens the interstitial screen, which shows one of them;
   * when none came, the callback is told the show failed.
   */
  public static void loadAndShow(final Activity activity, boolean fullScreen,
      final InterstitialOptions options, final EventListener callback, final AdFormat source) {
    AdRequester.getInstance().loadAd(source, null, options.analyticsId,
        new ResultCallback<AdRequester.CachedResult>() {
          @Override
          public void onResult(AdRequester.CachedResult result) {
            // A missing result and an empty response both count as no ad: nothing opens, and only
            // a callback that is set hears error 2.
            if (result != null && !result.response.isEmpty()) {
              open(activity, "interstitial", options, source, callback);
            } else if (callback != null) {
              callback.onFailed(2);
            }
          }
        });
  }

  /** Opens a screen over the activity; the callback gets the screen's events. */
  public static void open(Activity activity, String screen, InterstitialOptions options,
      AdFormat source, EventListener callback) {
    Bundle args = new Bundle();
    args.putString("screen", screen);
    args.putSerializable("intlop", options);
    // -1 stands for no source; InterstitialScreen reads "src" back with the same default.
    args.putInt("src", source == null ? -1 : source.number);
    // The callback cannot travel in a Bundle, so it is registered and only its number goes in as
    // "aid".
    args.putInt("aid", ListenerRegistry.register(callback));
    // Fragments must be shown on the UI thread, and open may be called from a network callback, as
    // in loadAndShow.
    ActivityHelper.runOnUiThread(new ShowFragmentTask(activity, args));
  }

  /** The screen dialog fills the window. */
  public static void setupDialog(Dialog dialog) {
    // Both directions match the parent, so the screen covers the window instead of the dialog's
    // default size.
    dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
  }

  /** Centers the view in a new RelativeLayout, with the given layout params or wrap_content. */
  public static RelativeLayout createContainer(View view, RelativeLayout.LayoutParams params) {
    RelativeLayout container = new RelativeLayout(view.getContext());
    // Passed params are changed in place by the centering rule below.
    if (params == null) {
      params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    container.addView(view, params);
    return container;
  }

  /** True when the device has a connected network; without permission to ask, it assumes one. */
  public static boolean isConnected() {
    // Any failure, such as no permission to read the network state, counts as connected so
    // requests are still tried.
    try {
      ConnectivityManager manager = (ConnectivityManager) AppContext.appContext
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = manager.getActiveNetworkInfo();
      return info != null && info.isConnected();
    } catch (Exception e) {
      return true;
    }
  }

  /** The web view filling the screen, with the loading view centered over it. */
  public static RelativeLayout createLayout(WebView webView, LinearLayout loading) {
    RelativeLayout layout = new RelativeLayout(webView.getContext());
    layout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT));
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    // Added after the web view, so the loading view draws on top of it.
    layout.addView(loading, params);
    return layout;
  }
}
