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
import app.proto.AdFormat;
import sdk.EventListener;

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
    Bundle args = new Bundle();
    args.putString("screen", "offerwall");
    args.putSerializable("intlop", request.options);
    args.putInt("src", request.source.number);
    args.putInt("aid", ListenerRegistry.register(request.callback));
    ActivityHelper.runOnUiThread(new ShowFragmentTask(activity, args));
  }

  /** The screen dialog fills the window. */
  public static void setupDialog(Dialog dialog) {
    dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
  }

  /** Centers the view in a new RelativeLayout, with the given layout params or wrap_content. */
  public static RelativeLayout createContainer(View view, RelativeLayout.LayoutParams params) {
    RelativeLayout container = new RelativeLayout(view.getContext());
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
    layout.addView(loading, params);
    return layout;
  }
}
