/*
 * Creates an AppBrain BannerView for an AppBrainProvider and sets its ad id and size mode;
 * release, pause and resume do nothing for this view.
 */
package ads.banner;

import android.content.Context;
import android.view.View;

import adview.BannerSizeTask;
import adview.BannerView;
import adview.BannerView.BannerSize;

import app.core.ActivityHelper;
import app.core.AppBrainPrefs;

public final class AppBrainView implements SCMView.Holder {
  public final ProviderFactory.AppBrainProvider provider;
  public final Context context;
  public final ViewProvider.Size size;

  public AppBrainView(ProviderFactory.AppBrainProvider provider, Context context, ViewProvider.Size size) {
    this.provider = provider;
    this.context = context;
    this.size = size;
  }

  @Override
  public View create() {
    final BannerView adView = new BannerView(context);
    adView.setAdId(provider.adId);
    // A positive configured dimension fills the parent; zero, which readInt returns for a missing
    // setting, makes that dimension responsive.
    BannerSize width = size.width > 0 ? BannerSize.MATCH_PARENT : BannerSize.RESPONSIVE;
    BannerSize height = size.height > 0 ? BannerSize.MATCH_PARENT : BannerSize.RESPONSIVE;
    ActivityHelper.runOnUiThread(new BannerSizeTask(adView, width, height, 0));

    AppBrainPrefs.INSTANCE.runWhenReady(new androidx.activity.b_2(adView, 3));

    return adView;
  }

  @Override
  public void release(View view) {
  }

  @Override
  public void pause(View view) {
  }

  @Override
  public void resume(View view) {
  }
}
