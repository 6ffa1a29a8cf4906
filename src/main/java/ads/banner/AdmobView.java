/*
 * Builds an AdMob banner view for a mediation provider. create sets the provider's ad unit id and
 * chooses a size, either the requested pixel size converted to dp or
 * AdMobAppBrainBannerAdapter.calcAdSize. It then passes the view a d5.f_2 built from the targeting
 * keywords. release, pause and resume act only on views of type d5.h_2 and ignore any other view.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.appbrain.mediation.AdMobAppBrainBannerAdapter;

import display.DisplayUtils;

import mediation.TargetingSettings;

import java.util.Set;

public final class AdmobView implements SCMView.Holder {
  public final ProviderFactory.ActivityProvider provider;
  public final Activity activity;
  public final ViewProvider.Size size;
  public final Context context;

  public AdmobView(ProviderFactory.ActivityProvider provider, Activity activity, ViewProvider.Size size, Context context) {
    this.provider = provider;
    this.activity = activity;
    this.size = size;
    this.context = context;
  }

  @Override
  public void release(View view) {
    if (view instanceof d5.h_2) {
      d5.h_2 adView = (d5.h_2) view;
      adView.removeAllViews();
      adView.a();
    }
  }

  @Override
  public void pause(View view) {
    if (view instanceof d5.h_2) {
      ((d5.h_2) view).c();
    }
  }

  @Override
  public View create() {
    final d5.j_2 adView = new d5.h_2(activity);
    adView.setAdUnitId(provider.id);
    // Both dimensions must be positive; otherwise, as with the Size(0, 0) from AdmobSCM, the size
    // comes from calcAdSize.
    if (size.width > 0 && size.height > 0) {
      // Convert pixels to dp; a non-zero size never rounds down to zero
      float widthPx = size.width;
      // For example, 720 px at density 2 gives 360 dp, while 1 px at density 3 rounds to 0 and is
      // raised to 1.
      int widthDp = Math.round(widthPx / DisplayUtils.density);
      if (widthDp == 0) {
        if (widthPx > 0) {
          widthDp = 1;
        } else if (widthPx < 0) {
          widthDp = -1;
        }
      }
      float heightPx = size.height;
      int heightDp = Math.round(heightPx / DisplayUtils.density);
      if (heightDp == 0) {
        if (heightPx > 0) {
          heightDp = 1;
        } else if (heightPx < 0) {
          heightDp = -1;
        }
      }
      adView.setAdSize(new d5.g_2(widthDp, heightDp));
    } else {
      adView.setAdSize(AdMobAppBrainBannerAdapter.calcAdSize(context));
    }
    // Set targeting options
    d5.f_2.a_2 builder = new d5.f_2.a_2();
    Set<String> keywords = TargetingSettings.INSTANCE.keywords.get();
    // A null or empty keyword set leaves the builder without keywords.
    if (keywords != null && keywords.size() > 0) {
      for (String keyword : keywords) {
        builder.a.a.add(keyword);
      }
    }
    adView.b(new d5.f_2(builder));
    return (View) adView;
  }

  @Override
  public void resume(View view) {
    if (view instanceof d5.h_2) {
      ((d5.h_2) view).d();
    }
  }
}
