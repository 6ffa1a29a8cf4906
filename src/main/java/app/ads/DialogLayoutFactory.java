package app.ads;

import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.util.DisplayUtils;

/**
 * Each builder attaches every view from the given InterstitialViews; a view can have only one
 * parent, so one views set can serve only one built layout.
 */
public final class DialogLayoutFactory implements InterstitialLayout.LayoutFactory {
  @Override
  public final LinearLayout buildWideLayout(ContextThemeWrapper context, InterstitialLayout.InterstitialViews views) {
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(DisplayUtils.dp(8), DisplayUtils.dp(8), DisplayUtils.dp(8), DisplayUtils.dp(8));

    // In these params -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
    LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(-1, -2);
    lp8.bottomMargin = DisplayUtils.dp(8);
    root.addView(buildButtonRow(context, views), lp8);

    LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(-2, -2);
    lp4.bottomMargin = DisplayUtils.dp(34);
    // Centers the header in the vertical root.
    lp4.gravity = Gravity.CENTER_HORIZONTAL;
    root.addView(views.headerView, lp4);

    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(-1, -2);
    LinearLayout secondRow = new LinearLayout(context);
    secondRow.setOrientation(LinearLayout.HORIZONTAL);
    // Fixed 112dp square; the caption column after it uses width -1 and so fills the rest of the
    // row.
    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(DisplayUtils.dp(112), DisplayUtils.dp(112));
    secondRow.addView(views.imageView, lp1);

    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, -2);
    lp2.leftMargin = DisplayUtils.dp(8);

    LinearLayout captionTexts = new LinearLayout(context);
    captionTexts.setOrientation(LinearLayout.VERTICAL);
    captionTexts.setGravity(Gravity.CENTER_HORIZONTAL);

    // Each text gets 16dp side margins; each subtext adds 16dp below it to separate the two pairs.
    LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(-1, -2);
    lpText.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), 0);
    captionTexts.addView(views.topText, lpText);
    views.topText.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout.LayoutParams lpText2 = new LinearLayout.LayoutParams(-1, -2);
    lpText2.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), DisplayUtils.dp(16));
    captionTexts.addView(views.topSubtext, lpText2);
    views.topSubtext.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout.LayoutParams lpText3 = new LinearLayout.LayoutParams(-1, -2);
    lpText3.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), 0);
    captionTexts.addView(views.bottomText, lpText3);
    views.bottomText.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout.LayoutParams lpText4 = new LinearLayout.LayoutParams(-1, -2);
    lpText4.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), DisplayUtils.dp(16));
    captionTexts.addView(views.bottomSubtext, lpText4);
    views.bottomSubtext.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams lpProgress = new LinearLayout.LayoutParams(-2, -2);
    captionTexts.addView(views.progressView, lpProgress);

    secondRow.addView(captionTexts, lp2);
    root.addView(secondRow, lp3);

    LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(-1, -2);
    lp9.topMargin = DisplayUtils.dp(8);
    root.addView(views.actionButton, lp9);
    return root;
  }

  @Override
  public final boolean hasCustomStyle() {
    return false;
  }

  @Override
  public final LinearLayout buildTallLayout(ContextThemeWrapper context, InterstitialLayout.InterstitialViews views) {
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setGravity(Gravity.CENTER_HORIZONTAL);
    root.setPadding(DisplayUtils.dp(8), DisplayUtils.dp(8), DisplayUtils.dp(8), DisplayUtils.dp(8));

    LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(-1, -2);
    // Spacing is larger than in the wide variant: 16dp below the buttons and 42dp below the
    // header, versus 8dp and 34dp.
    lp8.bottomMargin = DisplayUtils.dp(16);
    root.addView(buildButtonRow(context, views), lp8);

    LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(-2, -2);
    lp4.bottomMargin = DisplayUtils.dp(42);
    root.addView(views.headerView, lp4);

    LinearLayout.LayoutParams lpText1 = new LinearLayout.LayoutParams(-1, -2);
    lpText1.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), 0);
    root.addView(views.topText, lpText1);
    views.topText.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout.LayoutParams lpText2 = new LinearLayout.LayoutParams(-1, -2);
    lpText2.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), DisplayUtils.dp(16));
    root.addView(views.topSubtext, lpText2);
    views.topSubtext.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(DisplayUtils.dp(112), DisplayUtils.dp(112));
    lp1.bottomMargin = DisplayUtils.dp(16);
    root.addView(views.imageView, lp1);

    LinearLayout.LayoutParams lpText3 = new LinearLayout.LayoutParams(-1, -2);
    lpText3.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), 0);
    root.addView(views.bottomText, lpText3);
    views.bottomText.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout.LayoutParams lpText4 = new LinearLayout.LayoutParams(-1, -2);
    lpText4.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), DisplayUtils.dp(16));
    root.addView(views.bottomSubtext, lpText4);
    views.bottomSubtext.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout.LayoutParams lpProgress = new LinearLayout.LayoutParams(-2, -2);
    root.addView(views.progressView, lpProgress);

    LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(-1, -2);
    lp9.topMargin = DisplayUtils.dp(16);
    root.addView(views.actionButton, lp9);
    views.actionButton.setGravity(Gravity.CENTER_HORIZONTAL);
    return root;
  }

  /**
   * Close button on the left, corner button on the right, pushed apart by a weighted empty spacer.
   */
  public static LinearLayout buildButtonRow(ContextThemeWrapper context, InterstitialLayout.InterstitialViews views) {
    LinearLayout buttons = new LinearLayout(context);
    buttons.setOrientation(LinearLayout.HORIZONTAL);

    LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(-2, -2);
    buttons.addView(views.closeButton, closeLp);

    // Zero size with weight 1 lets the spacer take all leftover width in the horizontal row.
    LinearLayout.LayoutParams spacerLp = new LinearLayout.LayoutParams(0, 0);
    spacerLp.weight = 1.0f;
    buttons.addView(new View(context), spacerLp);

    LinearLayout.LayoutParams cornerLp = new LinearLayout.LayoutParams(-2, -2);
    buttons.addView(views.cornerButton, cornerLp);
    return buttons;
  }
}
