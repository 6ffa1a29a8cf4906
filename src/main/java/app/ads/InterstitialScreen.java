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
import android.widget.TextView;

import app.core.Logger;
import app.core.DisplayUtils;

/**
 * The in-house interstitial: a title, a message and an action button opening the ad's url
 * (arguments "title", "message", "button", "url"), with a close cross at the top.
 */
public class InterstitialScreen extends BaseScreen {
    public String url;

    public InterstitialScreen(ScreenHost screenhost) {
        super(screenhost);
    }

    /**
     * The action button: reports the click (event 4), opens the url and closes the screen.
     */
    public static void handleClick(InterstitialScreen screen) {
        ListenerRegistry.postEvent(getAid(screen.host), 4);
        try {
            screen.host.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(screen.url)));
        } catch (Exception e) {
            Logger.logError("Opening interstitial url", e);
        }
        screen.host.close();
    }

    @Override
    public String getScreenName() {
        return "interstitial";
    }

    @Override
    public View createView(Bundle arguments, Bundle state) {
        url = arguments.getString("url");
        if (url == null) {
            return null;
        }
        int padding = DisplayUtils.dpToPx(16.0F);
        LinearLayout layout = new LinearLayout(themedContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding / 2, padding, padding);

        Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(DisplayUtils.dpToPx(2.0F));
        CloseCrossDrawable cross = new CloseCrossDrawable(new OvalShape(), crossPaint);
        cross.getPaint().setColor(Color.GRAY);
        ImageView close = new ImageView(themedContext);
        close.setImageDrawable(cross);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.close();
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(24.0F), DisplayUtils.dpToPx(24.0F));
        closeParams.gravity = Gravity.RIGHT;
        layout.addView(close, closeParams);

        TextView title = new TextView(themedContext);
        title.setText(arguments.getString("title"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(title, new LinearLayout.LayoutParams(-1, -2));

        TextView message = new TextView(themedContext);
        message.setText(arguments.getString("message"));
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setPadding(0, padding, 0, padding);
        layout.addView(message, new LinearLayout.LayoutParams(-1, -2));

        Button action = new Button(themedContext);
        action.setText(arguments.getString("button"));
        action.setOnClickListener(new ButtonClickListener(this));
        layout.addView(action, new LinearLayout.LayoutParams(-1, -2));
        return layout;
    }
}
