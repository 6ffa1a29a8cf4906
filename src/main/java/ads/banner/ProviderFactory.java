package ads.banner;

import android.app.Activity;
import android.content.Context;

import androidx.activity.l_2;

import adview.AdId;

import app.core.ActivityHelper;
import app.core.Logger;

import com.appbrain.mediation.AdMobAppBrainBannerAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates view providers from a JSON configuration. The "type" value selects the provider: {"type":"x",...}. Types without a built-in provider are looked up
 * in the registry.
 */
@SuppressWarnings("WeakerAccess")
public final class ProviderFactory {
  /**
   * Keeps track of all registered providers, so that we can find them when we need them. This also synchronizes shared access to this information.
   */
  public static final Map<String, Builder> registry = Collections.synchronizedMap(new HashMap<String, Builder>());

  /**
   * A missing "type", an unregistered type, or a JSONException from configure all give an
   * EmptyProvider.
   */
  public static ViewProvider create(Context context, JSONObject jsonObject) {
    try {
      String type = jsonObject.getString("type");
      jsonObject.toString();
      final ViewProvider viewProvider;
      // Built-in types are matched first and case-sensitively, so a registered builder cannot
      // replace "Multi", "mediation", "ad_adapt" or "appbrain_banner".
      if (type.equals("Multi")) {
        viewProvider = new MultiProvider(context);
      } else if (type.equals("mediation")) {
        viewProvider = new ActivityProvider(context);
      } else if (type.equals("ad_adapt")) {
        viewProvider = new ClassProvider(context);
      } else if (type.equals("appbrain_banner")) {
        viewProvider = new AppBrainProvider(context);
      } else {
        Builder builder = registry.get(type);
        if (builder != null) {
          viewProvider = builder.build(context);
        } else {
          jsonObject.toString();
          return new EmptyProvider(context);
        }
      }
      // configure also runs for registered providers. If it throws JSONException, the provider is
      // discarded for an EmptyProvider.
      viewProvider.configure(jsonObject);
      return viewProvider;
    } catch (JSONException e) {
      return new EmptyProvider(context);
    }
  }

  /**
   * A provider implementation can be registered here.
   */
  public interface Builder {
    /**
     * Create a provider for the given context
     */
    ViewProvider build(Context context);
  }

  public static final class ActivityProvider extends ViewProvider {
    public String id;

    public ActivityProvider(Context context) {
      super(context);
    }

    @Override
    public void configure(JSONObject jsonObject) {
      // A missing "id" leaves an empty ad unit id.
      id = jsonObject.optString("id", "");
    }

    @Override
    public SCMView.Holder createView(Context context, Size size, l_2 listener) {
      // Need to find activity for the Admob SDK - it is used when creating the ad view
      Activity activity = ActivityHelper.findActivity(context);
      // Without an activity no holder is produced, and the slot stays empty until the next
      // refresh.
      if (activity == null) {
        Logger.warnError("ViewProvider context not an activity");
        return null;
      }
      return new AdmobView(this, activity, size, context);
    }

    @Override
    public int getHeight(Context context) {
      return AdMobAppBrainBannerAdapter.calcAdSize(context).a(context);
    }
  }

  // Provider for AppBrain banners.
  public static final class AppBrainProvider extends ViewProvider {
    public AdId adId;

    public AppBrainProvider(Context context) {
      super(context);
    }

    @Override
    public void configure(JSONObject jsonObject) throws JSONException {
      // "id" is required. If it is missing, create() returns an EmptyProvider instead.
      adId = AdId.of(jsonObject.getString("id"));
    }

    @Override
    public SCMView.Holder createView(Context context, Size size, l_2 listener) {
      return new AppBrainView(this, context, size);
    }
  }

  /**
   * Empty ad for use as a placeholder.
   */
  public static final class EmptyProvider extends ViewProvider {
    public EmptyProvider(Context context) {
      super(context);
    }

    @Override
    public SCMView.Holder createView(Context context, Size size, l_2 listener) {
      // Always null, so SCMView shows nothing and only schedules the next refresh.
      return null;
    }
  }
}
