/*
 * Serves as an AdMob custom banner event. The server parameter is parsed as JSON and handed to
 * ProviderFactory, a LoadTask builds the holder off the UI thread, and onPostExecute turns that
 * holder into a view for the listener. A thrown exception is reported with code 0, and a missing
 * holder or view with code 3.
 */
package ads.banner;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.activity.l_2;

import app.core.AsyncTask;

import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;

import org.json.JSONObject;

/** AdMob custom banner event that builds its banner from the provider configuration passed as server parameter. */
public class AdmobSCM implements CustomEventBanner {
  @Override
  public void onPause() {
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onDestroy() {
  }

  @Override
  public void requestBannerAd(Context context, p5.b_2 listener,
      String serverParameter, d5.g_2 adSize, o5.f_2 mediationRequest,
      Bundle extras) {
    try {
      // Malformed JSON throws from the JSONObject constructor and is reported as code 0 in the
      // catch below.
      ViewProvider viewProvider = ProviderFactory.create(context, new JSONObject(serverParameter));
      new LoadTask(listener, viewProvider, context).execute((Void) null);
    } catch (Exception e) {
      listener.b(0);
    }
  }

  private static final class LoadTask extends AsyncTask<Void, Void, SCMView.Holder> {
    public final Context context;
    public final p5.b_2 listener;
    public final ViewProvider provider;

    private LoadTask(p5.b_2 listener, ViewProvider provider, Context context) {
      this.listener = listener;
      this.provider = provider;
      this.context = context;
    }

    @Override
    public SCMView.Holder doInBackground(Void... params) {
      // A zero Size lets the provider pick its own dimensions; AdmobView, for example, then falls
      // back to calcAdSize.
      return provider.createView(context, new ViewProvider.Size(0, 0), new l_2(listener, 4));
    }

    @Override
    public void onPostExecute(SCMView.Holder result) {
      try {
        View view = result == null ? null : result.create();
        if (view == null) {
          listener.b(3);
        } else {
          listener.a(view);
        }
      } catch (Exception e) {
        listener.b(0);
      }
    }
  }
}
