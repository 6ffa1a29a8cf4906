/*
 * Builds two interstitial view trees from the same InterstitialViews. The wide layout puts the
 * image beside a column of captions, and the tall layout stacks every view in one centered column.
 * Both begin with the row from buildButtonRow and end with a full-width action button, and every
 * size is passed through DisplayUtils.dp. The views are added, not created, so one views object
 * can sit in only one built tree at a time, since Android's addView throws for a child that
 * already has a parent.
 */
package app.ads;

import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.util.DisplayUtils;

public final class DialogLayoutFactory implements InterstitialLayout.LayoutFactory {
  @Override
  public final LinearLayout buildWideLayout(ContextThemeWrapper context, InterstitialLayout.InterstitialViews views) {
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(DisplayUtils.dp(8), DisplayUtils.dp(8), DisplayUtils.dp(8), DisplayUtils.dp(8));

    LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    buttonRowParams.bottomMargin = DisplayUtils.dp(8);
    // Added first so the close and corner buttons sit at the top, 8dp above the header.
    root.addView(buildButtonRow(context, views), buttonRowParams);

    LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    headerParams.bottomMargin = DisplayUtils.dp(34);
    // Centers the header in the vertical root.
    headerParams.gravity = Gravity.CENTER_HORIZONTAL;
    root.addView(views.headerView, headerParams);

    // The row spans the full width, so the caption column can fill whatever the image leaves.
    LinearLayout.LayoutParams secondRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    LinearLayout secondRow = new LinearLayout(context);
    secondRow.setOrientation(LinearLayout.HORIZONTAL);
    // Fixed 112dp square; the caption column after it uses full width and so fills the rest of the
    // row.
    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DisplayUtils.dp(112), DisplayUtils.dp(112));
    secondRow.addView(views.imageView, imageParams);

    // The column's MATCH_PARENT width is measured after the 112dp image, so it receives the
    // leftover width minus its 8dp left margin.
    LinearLayout.LayoutParams captionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    captionParams.leftMargin = DisplayUtils.dp(8);

    LinearLayout captionTexts = new LinearLayout(context);
    captionTexts.setOrientation(LinearLayout.VERTICAL);
    // Column gravity only moves children narrower than the column, here the wrap-content progress
    // view; the full-width texts are centered through their own setGravity calls.
    captionTexts.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // Each text gets 16dp side margins; each subtext also gets 16dp below it, which splits the
    // captions into a top pair and a bottom pair.
    lpText.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), 0);
    captionTexts.addView(views.topText, lpText);
    views.topText.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout.LayoutParams lpText2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    lpText2.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), DisplayUtils.dp(16));
    captionTexts.addView(views.topSubtext, lpText2);
    views.topSubtext.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout.LayoutParams lpText3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    lpText3.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), 0);
    captionTexts.addView(views.bottomText, lpText3);
    views.bottomText.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout.LayoutParams lpText4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    lpText4.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), DisplayUtils.dp(16));
    captionTexts.addView(views.bottomSubtext, lpText4);
    views.bottomSubtext.setGravity(Gravity.CENTER_HORIZONTAL);
    // Progress view keeps its natural size and is centered by the column gravity set above.
    LinearLayout.LayoutParams lpProgress = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    captionTexts.addView(views.progressView, lpProgress);

    secondRow.addView(captionTexts, captionParams);
    root.addView(secondRow, secondRowParams);

    LinearLayout.LayoutParams actionButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    actionButtonParams.topMargin = DisplayUtils.dp(8);
    // The action button is full width, with 8dp between it and the image row.
    root.addView(views.actionButton, actionButtonParams);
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

    LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    buttonRowParams.bottomMargin = DisplayUtils.dp(16);
    root.addView(buildButtonRow(context, views), buttonRowParams);

    LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    headerParams.bottomMargin = DisplayUtils.dp(42);
    root.addView(views.headerView, headerParams);

    LinearLayout.LayoutParams lpText1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    lpText1.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), 0);
    root.addView(views.topText, lpText1);
    views.topText.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout.LayoutParams lpText2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    lpText2.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), DisplayUtils.dp(16));
    root.addView(views.topSubtext, lpText2);
    views.topSubtext.setGravity(Gravity.CENTER_HORIZONTAL);

    // Here the image sits between the two text pairs instead of beside them, with 16dp below it.
    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DisplayUtils.dp(112), DisplayUtils.dp(112));
    imageParams.bottomMargin = DisplayUtils.dp(16);
    root.addView(views.imageView, imageParams);

    LinearLayout.LayoutParams lpText3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    lpText3.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), 0);
    root.addView(views.bottomText, lpText3);
    views.bottomText.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout.LayoutParams lpText4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    lpText4.setMargins(DisplayUtils.dp(16), 0, DisplayUtils.dp(16), DisplayUtils.dp(16));
    root.addView(views.bottomSubtext, lpText4);
    views.bottomSubtext.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout.LayoutParams lpProgress = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    root.addView(views.progressView, lpProgress);

    LinearLayout.LayoutParams actionButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    actionButtonParams.topMargin = DisplayUtils.dp(16);
    root.addView(views.actionButton, actionButtonParams);
    // Centers the button's own content; the button already spans the full width.
    views.actionButton.setGravity(Gravity.CENTER_HORIZONTAL);
    return root;
  }

  /**
   * Shared by both layouts, and each call creates a new row and a new spacer view.
   */
  public static LinearLayout buildButtonRow(ContextThemeWrapper context, InterstitialLayout.InterstitialViews views) {
    LinearLayout buttons = new LinearLayout(context);
    buttons.setOrientation(LinearLayout.HORIZONTAL);

    LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    buttons.addView(views.closeButton, closeLp);

    // A zero-size spacer with weight 1 takes all the leftover width, pushing the corner button to
    // the far edge whatever the close button's width.
    LinearLayout.LayoutParams spacerLp = new LinearLayout.LayoutParams(0, 0);
    spacerLp.weight = 1.0f;
    buttons.addView(new View(context), spacerLp);

    LinearLayout.LayoutParams cornerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    buttons.addView(views.cornerButton, cornerLp);
    return buttons;
  }
}
