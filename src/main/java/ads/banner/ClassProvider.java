/*
 * Loads a banner from the CustomEventBanner class named by the "clazz" setting. createView runs on
 * a background thread, instantiates that class by reflection and posts a BannerRequest to the
 * handler made in configure. It then waits up to 500 ms for a holder in the one-element array. A
 * missing activity, a class that cannot be instantiated, or no answer in time all yield null.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.activity.l_2;

import com.appbrain.mediation.AdMobAppBrainBannerAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;

import app.core.ActivityHelper;

import mediation.BannerRequest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

// Instantiates the CustomEventBanner class named in the configuration and requests a banner from it.
public final class ClassProvider extends ViewProvider {
  public String className;
  public String extra;
  public Handler handler;

  public ClassProvider(Context context) {
    super(context);
  }

  @Override
  public void configure(JSONObject jsonObject) {
    className = jsonObject.optString("clazz");
    extra = jsonObject.optString("extra");
    // new Handler() binds to the Looper of the thread calling configure, so configure must run on
    // a thread that has a Looper.
    handler = new Handler();
  }

  @Override
  public SCMView.Holder createView(final Context context, Size size, l_2 listener) {
    final Activity activity = ActivityHelper.findActivity(context);
    if (activity == null) {
      return null;
    }
    CustomEventBanner adapter;
    try {
      adapter = (CustomEventBanner) Class.forName(className).newInstance();
    } catch (Throwable e) {
      e.toString();
      return null;
    }
    final SCMView.Holder[] result = new SCMView.Holder[1];
    final CountDownLatch latch = new CountDownLatch(1); // Use this to safely synchronize values from the main thread.
    // The banner is requested on the handler's thread
    handler.post(new BannerRequest(this, adapter, activity, latch, result, context));
    try {
      latch.await(500, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
    }
    return result[0];
  }

  @Override
  public int getHeight(Context context) {
    return AdMobAppBrainBannerAdapter.calcAdSize(context).a(context);
  }
}
