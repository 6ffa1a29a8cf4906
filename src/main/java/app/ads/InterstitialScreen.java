package app.ads;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.Logger;
import app.core.DisplayUtils;
import app.core.ResultCallback;
import app.proto.AdFormat;
import proto.AdResponse;

/**
 * The SDK's own interstitial: one of the ads that the ad server gives for the screen's source
 * (argument "src") and options ("intlop"), with its title, description and a button opening its
 * url, and a close cross at the top. A progress bar shows until the ads are loaded; with none to
 * show, the screen closes.
 */
public class InterstitialScreen extends BaseScreen {
    public String url;
    public ImageView close;
    public ProgressBar progress;
    public TextView title;
    public TextView message;
    public Button action;
    public boolean noAd;

    public InterstitialScreen(ScreenHost screenhost) {
        super(screenhost);
    }

    /**
     * The action button: reports the click (event 4), opens the url and closes the screen.
     */
    public static void handleClick(InterstitialScreen screen) {
        // Reported before the url opens, so the click counts even when opening fails.
        ListenerRegistry.postEvent(getAid(screen.host), 4);
        try {
            screen.host.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(screen.url)));
        } catch (Exception e) {
            Logger.logError("Opening interstitial url", e);
        }
        // Closes even when the url could not be opened.
        screen.host.close();
    }

    @Override
    public String getScreenName() {
        return "interstitial";
    }

    @Override
    public View createView(Bundle arguments, Bundle state) {
        InterstitialOptions options = (InterstitialOptions) arguments.getSerializable("intlop");
        // A null view means the screen has nothing to show.
        if (options == null) {
            return null;
        }
        int padding = DisplayUtils.dpToPx(16.0F);
        LinearLayout layout = new LinearLayout(themedContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Half padding on top keeps the close cross near the top edge.
        layout.setPadding(padding, padding / 2, padding, padding);

        Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(DisplayUtils.dpToPx(2.0F));
        // The white paint goes to the drawable, while the shape's own paint is set gray.
        CloseCrossDrawable cross = new CloseCrossDrawable(new OvalShape(), crossPaint);
        cross.getPaint().setColor(Color.GRAY);
        // A shape has no size of its own, and an image view draws nothing of size 0.
        cross.setIntrinsicWidth(DisplayUtils.dpToPx(24.0F));
        cross.setIntrinsicHeight(DisplayUtils.dpToPx(24.0F));
        close = new ImageView(themedContext);
        close.setImageDrawable(cross);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.close();
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(24.0F), DisplayUtils.dpToPx(24.0F));
        // In a vertical layout, right gravity puts the cross at the top right.
        closeParams.gravity = Gravity.RIGHT;
        layout.addView(close, closeParams);

        progress = new ProgressBar(themedContext);
        progress.setIndeterminate(true);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(progress, progressParams);

        title = new TextView(themedContext);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        message = new TextView(themedContext);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setPadding(0, padding, 0, padding);
        layout.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        action = new Button(themedContext);
        action.setText("Install");
        // Hidden until show fills in an ad, so nothing can be pressed while loading.
        action.setVisibility(View.GONE);
        action.setOnClickListener(new ButtonClickListener(this));
        layout.addView(action, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // -1 is what open writes as "src" when there is no source.
        AdRequester.getInstance().loadAd(AdFormat.forNumber(arguments.getInt("src", -1)), null,
                options.analyticsId, new ResultCallback<AdRequester.CachedResult>() {
                    @Override
                    public void onResult(AdRequester.CachedResult result) {
                        // If the result comes before this method returns, contentView is still
                        // null and noAd makes it return null; later, the open screen is closed.
                        if (!show(result)) {
                            noAd = true;
                            if (contentView != null) {
                                host.close();
                            }
                        }
                    }
                });
        // Ads that were loaded already, with none to show, leave no screen to open.
        return noAd ? null : layout;
    }

    /** Shows one of the loaded ads; false when there is none to show. */
    public boolean show(AdRequester.CachedResult result) {
        // A null result or a negative pick means no ad to show.
        int index = result == null ? -1 : result.pickWeightedIndex();
        if (index < 0) {
            return false;
        }
        AdResponse ads = result.response;
        // The urls, titles and descriptions are read at one index, so the response must keep them
        // the same length.
        url = ads.urls.get(index);
        title.setText(ads.titles.get(index));
        message.setText(ads.descriptions.get(index));
        // Swaps the progress bar for the button once an ad is in place.
        progress.setVisibility(View.GONE);
        action.setVisibility(View.VISIBLE);
        return true;
    }
}
