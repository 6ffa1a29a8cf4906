/*
 * Shows one offer from a loaded result in the interstitial's views, or dismisses the owner when
 * the result is null or no offer can be picked. The owner's selectedIndex is kept while it still
 * points into the offers list; otherwise a weighted pick replaces it. The owner's sampleLogged
 * flag makes the sample log fire once per owner. A single click listener built from the owner, the
 * card and the analytics id is attached to every clickable view, so a tap anywhere on the card is
 * handled the same way.
 */
package app.ads;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.core.DeviceInfo;
import app.core.ImageLoader;
import app.core.PathFormatter;
import app.core.ResultCallback;
import app.proto.OfferResponse;

/**
 * Shows the selected offer of a loaded result in the interstitial views.
 */
public final class AdBinder implements ResultCallback<OfferCache.CachedResult> {

  public final InterstitialController owner;
  public final InterstitialController.InterstitialViews cardViews;
  public final InterstitialController.LayoutFactory fallbackViews;

  public AdBinder(
      InterstitialController owner,
      InterstitialController.InterstitialViews cardViews,
      InterstitialController.LayoutFactory fallbackViews) {
    this.owner = owner;
    this.cardViews = cardViews;
    this.fallbackViews = fallbackViews;
  }

  @Override
  public final void onResult(OfferCache.CachedResult result) {
    // Read once, before binding. When true, the card's large image is preferred over its icon.
    boolean hasWebImage = fallbackViews.usesWebImage();

    if (result == null) {
      owner.dismiss();
    } else {
      OfferResponse response = result.response;
      if ((owner.selectedIndex < 0) || (owner.selectedIndex >= response.offers.size())) {
        // Only change the chosen card if the one we had chosen earlier is no longer
        // in the results.
        owner.selectedIndex = result.pickWeightedIndex();
      }
      if (owner.selectedIndex < 0) {
        // There are no pending offers
        owner.dismiss();
      } else {
        AdData card = new AdData(response, owner.selectedIndex);
        // The response's analytics id is joined with the owner's suffix. The same string goes to
        // the sample log and to the click listener.
        String sampleAnalytics = response.analyticsId + owner.analyticsSuffix;
        // The flag lives on the owner, so later results for the same owner do not log the sample
        // again.
        if (!owner.sampleLogged) {
          owner.sampleLogged = true;
          SampledLogger.unsampled.logSampled(sampleAnalytics, "icsample");
        }
        final OfferClickListener listener =
            new OfferClickListener(owner, card, sampleAnalytics);

        // Start showing the loaded ad
        InterstitialController.InterstitialViews views = cardViews;

        views.adContainer.setVisibility(View.VISIBLE);
        views.adContainer.setOnClickListener(listener);

        views.loadingView.setVisibility(View.GONE);
        views.headerView.setVisibility(View.VISIBLE);
        views.infoView.setVisibility(View.VISIBLE);

        String imageUrl = card.iconUrl;
        // With web images on, a non-empty imageUrl replaces the icon and is cropped to fill. An
        // empty one keeps the icon, fitted inside a tinted, padded background.
        if (hasWebImage) {
          String webImage = card.imageUrl;
          if (!TextUtils.isEmpty(webImage)) {
            views.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageUrl = webImage;
          } else {
            views.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The light theme gets a fainter black tint (alpha 0x22) than the other theme (alpha
            // 0x88).
            views.imageView.setBackgroundColor(
                owner.lightTheme ? 0x22000000 : 0x88000000);
            views.imageView.imagePadding = 5 * 4;
          }
        } else {
          views.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        views.imageView.setVisibility(View.VISIBLE);
        views.imageView.setOnClickListener(listener);

        // The image size is the larger of a fixed layout width and height, so 300 by 200 gives
        // 300. If either is not a positive pixel size, two thirds of the smaller screen side is
        // used: a 1080 by 1920 screen gives 720.
        int imageSize = 0;
        int w = views.imageView.getLayoutParams().width;
        int h = views.imageView.getLayoutParams().height;
        if (w > 0 && h > 0) {
          imageSize = Math.max(w, h);
        } else {
          Point pt = DeviceInfo.getInstance().getScreenSize(views.imageView.getContext());
          // Take a rather conservative estimate (2/3 of the smaller screen side)
          imageSize = Math.min(pt.x, pt.y) * 2 / 3;
        }
        // The URL is formatted with that size before the loader puts it into the view.
        ImageLoader.getInstance().displayUrl(
            views.imageView, PathFormatter.format(imageUrl, imageSize, 1));

        views.titleView.setText(card.title);
        views.titleView.setVisibility(View.VISIBLE);
        views.titleView.setOnClickListener(listener);

        views.descriptionView.setText(card.description);
        views.descriptionView.setVisibility(View.VISIBLE);
        views.descriptionView.setOnClickListener(listener);

        views.conversionFrame.setVisibility(View.VISIBLE);
        // The click listener goes on the first child of the frame.
        views.conversionFrame.getChildAt(0).setOnClickListener(listener);

        views.footerView.setVisibility(View.VISIBLE);
      }
    }
  }
}
