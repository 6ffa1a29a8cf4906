/*
 * Builds the two arrangements of an interstitial ad's views that InterstitialLayout can ask for
 * through its LayoutFactory interface. Both build methods take the same InterstitialViews bundle
 * and place its views into nested LinearLayouts sized in dp through DisplayUtils.dpToPx. The
 * side-by-side form puts an image column beside a text column; the centered form stacks every view
 * in one centered column. Each call creates new containers, but the views come from the caller. A
 * view that already has a parent makes addView throw, so the bundle must be free of parents before
 * either method runs.
 */
package app.ads;

import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import ui.DisplayUtils;

public final class InterstitialLayoutBuilder implements InterstitialLayout.LayoutFactory {

    /**
     * Returns a vertical root with two children: a horizontal row (image column plus text column)
     * and, below it, the action link and subscribe text.
     */
    @Override
    public final LinearLayout buildSideBySideLayout(ContextThemeWrapper contextThemeWrapper, InterstitialLayout.InterstitialViews views) {
        LinearLayout baseLayout = new LinearLayout(contextThemeWrapper);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setPadding(DisplayUtils.dpToPx(8.0f), DisplayUtils.dpToPx(8.0f), DisplayUtils.dpToPx(8.0f), DisplayUtils.dpToPx(8.0f));
        // In LinearLayout.LayoutParams, -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the info row
        // spans the root's width and is only as tall as its content.
        LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(-1, -2);
        LinearLayout infoLayout = new LinearLayout(contextThemeWrapper);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(-2, -2);
        LinearLayout imageViewArea = new LinearLayout(contextThemeWrapper);
        imageViewArea.setOrientation(LinearLayout.VERTICAL);
        // The image gets a fixed 112dp square, and the account name below it is centered under
        // that square.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(112.0f), DisplayUtils.dpToPx(112.0f));
        imageParams.bottomMargin = DisplayUtils.dpToPx(8.0f);
        imageViewArea.addView(views.image, imageParams);
        LinearLayout.LayoutParams accountNameParams = new LinearLayout.LayoutParams(-2, -2);
        accountNameParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageViewArea.addView(views.accountName, accountNameParams);
        infoLayout.addView(imageViewArea, infoParams);
        // The text column matches the remaining width of the info row and stays 16dp from the
        // image column.
        LinearLayout.LayoutParams textareaparams = new LinearLayout.LayoutParams(-1, -2);
        textareaparams.leftMargin = DisplayUtils.dpToPx(16.0f);
        LinearLayout textarea = new LinearLayout(contextThemeWrapper);
        textarea.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textParamsA = new LinearLayout.LayoutParams(-1, -2);
        LinearLayout textlayoutA = new LinearLayout(contextThemeWrapper);
        textlayoutA.setOrientation(LinearLayout.HORIZONTAL);
        // A width of 0 with weight 1 makes the headline take whatever width the decision box,
        // sized to its content, leaves in this row.
        LinearLayout.LayoutParams headlineParams = new LinearLayout.LayoutParams(0, -2);
        headlineParams.weight = 1;
        textlayoutA.addView(views.headline, headlineParams);
        // INVISIBLE, unlike GONE, keeps the headline's space, so the decision box stays pinned to
        // the right edge even though no headline is shown here.
        views.headline.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams DecisionBoxParams = new LinearLayout.LayoutParams(-2, -2);
        textlayoutA.addView(views.decisionBox, DecisionBoxParams);
        textarea.addView(textlayoutA, textParamsA);
        LinearLayout.LayoutParams accountDescParams = new LinearLayout.LayoutParams(-1, -2);
        accountDescParams.bottomMargin = DisplayUtils.dpToPx(16.0f);
        textarea.addView(views.accountDescription, accountDescParams);
        LinearLayout.LayoutParams detailsA = new LinearLayout.LayoutParams(-1, -2);
        textarea.addView(views.details, detailsA);
        // The 16dp gap below the footer text separates it from the footer view, which is sized to
        // its own content.
        LinearLayout.LayoutParams footer = new LinearLayout.LayoutParams(-1, -2);
        footer.bottomMargin = DisplayUtils.dpToPx(16.0f);
        textarea.addView(views.footerText, footer);
        LinearLayout.LayoutParams footerparams = new LinearLayout.LayoutParams(-2, -2);
        textarea.addView(views.footer, footerparams);
        infoLayout.addView(textarea, textareaparams);
        baseLayout.addView(infoLayout, baseParams);
        // The action link sits centered under the info row, with a 26dp gap before the full-width
        // subscribe text.
        LinearLayout.LayoutParams ActionLink = new LinearLayout.LayoutParams(-2, -2);
        ActionLink.bottomMargin = DisplayUtils.dpToPx(26.0f);
        ActionLink.gravity = Gravity.CENTER_HORIZONTAL;
        baseLayout.addView(views.actionLink, ActionLink);
        LinearLayout.LayoutParams subScribeParams = new LinearLayout.LayoutParams(-1, -2);
        subScribeParams.topMargin = DisplayUtils.dpToPx(8.0f);
        baseLayout.addView(views.subscribeText, subScribeParams);
        return baseLayout;
    }

    /**
     * Returns one vertical column. From top to bottom it holds the decision box, action link,
     * headline, description, image, details, footer text, account name, footer and subscribe text.
     */
    @Override
    public final LinearLayout buildCenteredLayout(ContextThemeWrapper contextThemeWrapper, InterstitialLayout.InterstitialViews views) {
        LinearLayout baseLayout = new LinearLayout(contextThemeWrapper);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        // The root's horizontal centering places every content-sized child, such as the action
        // link, image, account name and footer, in the middle of the column.
        baseLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        baseLayout.setPadding(DisplayUtils.dpToPx(8.0f), DisplayUtils.dpToPx(8.0f), DisplayUtils.dpToPx(8.0f), DisplayUtils.dpToPx(8.0f));
        LinearLayout.LayoutParams decsionBoxParams = new LinearLayout.LayoutParams(-2, -2);
        // The decision box's own gravity overrides the root's centering and pins it to the right
        // edge.
        decsionBoxParams.gravity = Gravity.RIGHT;
        baseLayout.addView(views.decisionBox, decsionBoxParams);
        LinearLayout.LayoutParams actionLpadding = new LinearLayout.LayoutParams(-2, -2);
        actionLpadding.bottomMargin = DisplayUtils.dpToPx(26.0f);
        baseLayout.addView(views.actionLink, actionLpadding);
        LinearLayout.LayoutParams headLinePadding = new LinearLayout.LayoutParams(-1, -2);
        headLinePadding.setMargins(DisplayUtils.dpToPx(16.0f), 0, DisplayUtils.dpToPx(16.0f), 0);
        baseLayout.addView(views.headline, headLinePadding);
        // Full-width children fill the column, so the root's gravity cannot center them; each of
        // them centers its own content instead.
        views.headline.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams accountDescParams = new LinearLayout.LayoutParams(-1, -2);
        accountDescParams.setMargins(DisplayUtils.dpToPx(16.0f), 0, DisplayUtils.dpToPx(16.0f), DisplayUtils.dpToPx(16.0f));
        baseLayout.addView(views.accountDescription, accountDescParams);
        views.accountDescription.setGravity(Gravity.CENTER_HORIZONTAL);
        // The image keeps the same fixed 112dp square used by the side-by-side layout, here with
        // 16dp below it.
        LinearLayout.LayoutParams HorizontalAccountParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(112.0f), DisplayUtils.dpToPx(112.0f));
        HorizontalAccountParams.bottomMargin = DisplayUtils.dpToPx(16.0f);
        baseLayout.addView(views.image, HorizontalAccountParams);
        LinearLayout.LayoutParams detailsParams = new LinearLayout.LayoutParams(-1, -2);
        detailsParams.setMargins(DisplayUtils.dpToPx(16.0f), 0, DisplayUtils.dpToPx(16.0f), 0);
        baseLayout.addView(views.details, detailsParams);
        views.details.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams footer = new LinearLayout.LayoutParams(-1, -2);
        footer.setMargins(DisplayUtils.dpToPx(16.0f), 0, DisplayUtils.dpToPx(16.0f), DisplayUtils.dpToPx(8.0f));
        baseLayout.addView(views.footerText, footer);
        views.footerText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams AccountPadding = new LinearLayout.LayoutParams(-2, -2);
        AccountPadding.bottomMargin = DisplayUtils.dpToPx(16.0f);
        baseLayout.addView(views.accountName, AccountPadding);
        LinearLayout.LayoutParams HorizontalParam = new LinearLayout.LayoutParams(-2, -2);
        baseLayout.addView(views.footer, HorizontalParam);
        LinearLayout.LayoutParams newLinearLayout = new LinearLayout.LayoutParams(-1, -2);
        newLinearLayout.topMargin = DisplayUtils.dpToPx(16.0f);
        baseLayout.addView(views.subscribeText, newLinearLayout);
        views.subscribeText.setGravity(Gravity.CENTER_HORIZONTAL);
        return baseLayout;
    }

    /**
     * Reports to the layout's user that neither arrangement is meant to take the whole screen.
     */
    @Override
    public final boolean isFullscreen() {
        return false;
    }
}
