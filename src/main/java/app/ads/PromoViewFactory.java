/*
 * Builds a fixed-height promotion strip: one listing per ad loaded for the promotion platform (two
 * are requested), followed by a promotion button. create records the show time on
 * FrequencyCappedFeature and takes the text color, optional button text and background from it.
 * The strip's width is split by weight according to how many ads came back. Clicking a listing
 * runs its loader. Clicking the promotion button opens a direct interstitial for the same platform
 * and then runs onDone. The release, resume and pause hooks do nothing.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appspot.swisscodemonkeys.warp.R;

import java.util.List;

import ads.banner.SCMView;
import app.adapi.PlatformInfo;
import app.core.ActivityHelper;
import app.core.ImageLoader;
import app.core.InstallerInfo;
import app.proto.AdFormat;
import app.util.DisplayUtils;
import com.zalnonex.ads.AdManager;

/**
 * Creates a view for showing promotion offers.
 */
public final class PromoViewFactory implements SCMView.Holder {

  /**
   * Used both to load the ads and as the platform name of the interstitial the button opens.
   */
  private static final String PROMOTION_PLATFORM = "scmfeatv2";
  public final Context context;
  public final Runnable onDone;
  public final FrequencyCappedFeature owner;

  /**
   * onDone is passed to loadAds and is also run after a promotion button click. The click path
   * checks it for null.
   */
  public PromoViewFactory(
      FrequencyCappedFeature owner,
      Context context,
      androidx.activity.l_2 onDone) {
    this.context = context;
    this.onDone = onDone;
    this.owner = owner;
  }

  @Override
  public final View create() {
    // Stamped with elapsedRealtime every time a view is created, before any ads load.
    FrequencyCappedFeature.lastShownTime = SystemClock.elapsedRealtime();
    List<AdManager.AdUnit> ads = AdManager.getInstance().loadAds(
        context, PROMOTION_PLATFORM, 2,
        onDone
    );
    // The strip is 90dp high on large screens and 50dp otherwise. SquareLinearLayout forces
    // exactly this height.
    int height = ActivityHelper.isLargeScreen(context) ?
        DisplayUtils.dpToPx(90) : DisplayUtils.dpToPx(50);
    SquareLinearLayout scm = new SquareLinearLayout(context, height);
    scm.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    float perAppWeight;
    float promotionButtonWeight;
    // With two ads, each takes 0.375 of the width and the button 0.25. With one ad, it takes 0.6
    // and the button 0.4. Any other count gives listings weight 0 and the whole row to the button.
    if (ads.size() == 2) {
      perAppWeight = .75f / 2;
      promotionButtonWeight = .25f;
    } else if (ads.size() == 1) {
      perAppWeight = .6f;
      promotionButtonWeight = .4f;
    } else {
      perAppWeight = 0;
      promotionButtonWeight = 1;
    }
    for (AdManager.AdUnit ad : ads) {
      // One listing per ad: icon on the left, name on the right
      int padding = DisplayUtils.dpToPx(4);
      ImageView icon = new ImageView(context);
      icon.setScaleType(ImageView.ScaleType.FIT_XY);
      ImageLoader imageLoader = ImageLoader.getInstance();
      // The display call is made while holding the loader's monitor.
      synchronized (imageLoader) {
        imageLoader.displayImage(icon, ad.imageUrl, android.R.drawable.sym_def_app_icon, false, null);
      }
      // The icon is square and 16dp shorter than the strip. The label text is height / 3.8 pixels,
      // so a 50px strip gives about 13px text.
      int iconSize = height - DisplayUtils.dpToPx(16);
      LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
      iconParams.rightMargin = padding;
      TextView label = new TextView(context);
      label.setText(ad.name);
      label.setTextColor(FrequencyCappedFeature.textColor);
      label.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3.8f);
      LinearLayout.LayoutParams labelParams =
          new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
      // Zero width with weight 1 lets the label take the width left after the icon.
      labelParams.weight = 1;
      LinearLayout listing = new LinearLayout(context);
      listing.setOrientation(LinearLayout.HORIZONTAL);
      listing.setBackgroundResource(R.drawable.transparent_button);
      listing.setPadding(padding, padding, padding, padding);
      listing.addView(icon, iconParams);
      listing.addView(label, labelParams);
      listing.setClickable(true);
      listing.setFocusable(true);
      listing.setOnClickListener(new RunnableClickListener(ad.loader));
      listing.setGravity(Gravity.CENTER_VERTICAL);
      LinearLayout.LayoutParams listingParams =
          new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
      listingParams.weight = perAppWeight;
      listing.setLayoutParams(listingParams);
      scm.addView(listing);
    }

    View promotionButton;
    // When a feature config is set, it is cast to TextValue and its text becomes a small bold
    // button. Otherwise a standard Button is used, labelled through Localizer with the app name.
    FrequencyCappedFeature.FeatureConfig features = FrequencyCappedFeature.host;
    if (features != null) {
      TextValue value = (TextValue) features;
      RelativeLayout wrapper = new RelativeLayout(context);
      wrapper.setGravity(Gravity.CENTER);
      TextView text = new TextView(context);
      text.setText(value.text);
      text.setBackgroundResource(R.drawable.button_small);
      text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
      text.setTextColor(Color.BLACK);
      text.setTypeface(Typeface.DEFAULT_BOLD);
      text.setGravity(Gravity.CENTER);
      wrapper.addView(text);
      // Clicks on the text go to the wrapper, whose own listener is set below.
      text.setOnClickListener(new ParentClickListener(wrapper));
      promotionButton = wrapper;
    } else {
      promotionButton = createPromotionButton(InstallerInfo.getInstance().appName);
    }
    // Both kinds of wrapper are new and not yet added to a parent, so they have no params.
    // Zero-width LinearLayout params are set before the weight is applied.
    if(promotionButton.getLayoutParams() ==null){
      promotionButton.setLayoutParams(new LinearLayout.LayoutParams(0,
        LinearLayout.LayoutParams.FILL_PARENT));
    }
    ((LinearLayout.LayoutParams) promotionButton.getLayoutParams()).weight = promotionButtonWeight;
    // Opens a DIRECT interstitial for the promotion platform in the activity found from the
    // context, then runs onDone if one was given.
    promotionButton.setOnClickListener(new View.OnClickListener() {
      @Override public final void onClick(View v) {
        Activity activity = ActivityHelper.findActivity(context);
        PlatformInfo info = new PlatformInfo();
        info.setPlatformName(PROMOTION_PLATFORM);
        AdRequests.show(activity, new AdRequests.AdLoadRequest(new InterstitialOptions(info), AdFormat.DIRECT));
        if (onDone != null) {
          onDone.run();
        }
      }
    });
    scm.addView(promotionButton);
    // A value of -1 means no background resource is applied.
    if (FrequencyCappedFeature.iconId != -1) {
      scm.setBackgroundResource(FrequencyCappedFeature.iconId);
    }

    return scm;
  }

  /**
   * The button passes its clicks to the wrapper, so the wrapper's listener set in create handles
   * both.
   */
  private View createPromotionButton(String housePromotionName) {
    RelativeLayout wrapper = new RelativeLayout(context);
    wrapper.setGravity(Gravity.CENTER);
    Button button = new Button(context);
    button.setText(Localizer.getText(5, housePromotionName));
    wrapper.addView(button);
    button.setOnClickListener(new PerformClickListener(wrapper));
    return wrapper;
  }

  @Override
  public final void release(View view) {
  }

  @Override
  public final void resume(View view) {
  }

  @Override
  public final void pause(View view) {
  }

  /**
   * Passes a click on to the wrapper through performClick, which runs the wrapper's own listener.
   */
  public static final class PerformClickListener implements View.OnClickListener {

    public final RelativeLayout wrapper;

    public PerformClickListener(RelativeLayout wrapper) {
      this.wrapper = wrapper;
    }

    @Override
    public final void onClick(View v) {
      wrapper.performClick();
    }
  }

  /**
   * LinearLayout held to a fixed height. create builds it with the strip height.
   */
  public static final class SquareLinearLayout extends LinearLayout {

    public final int size;

    public SquareLinearLayout(Context context, int size) {
      super(context);
      this.size = size;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // An AT_MOST width is turned into an exact one; the height is always the fixed size.
      if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
        // Turning AT_MOST into EXACTLY makes the row fill the available width, so the children's
        // weights divide the full width.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.EXACTLY);
      }
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
