/*
 * Base class for ad screens shown inside a ScreenHost, plus the controller that drives one screen
 * through the host's lifecycle. ScreenController.create picks the concrete screen from the
 * "screen" argument and builds its view. It posts events keyed by the "aid" argument: 1 on a fresh
 * successful start, 2 on the disabled, unknown-type or failed-view paths. pause and destroy post
 * event 3 once while the host is closing, and resume closes the host if no screen exists.
 * wrapWithBorder gives a screen's view a minimum width, an optional border, rounded corners and
 * padding that depends on screen size.
 */
package app.ads;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.core.DisplayUtils;
import app.core.ActivityHelper;
import app.core.DeviceInfo;
import app.core.Logger;
import app.core.ResultCallback;
import model.SdkEnums;

public abstract class BaseScreen {
    /**
     * Called with each newly created screen on a fresh start, but not when the screen is restored
     * from saved state.
     */
    public static ResultCallback<BaseScreen> shownListener;
    /**
     * Set by reportImpression so event 3 is posted once per screen.
     */
    public boolean impressionSent;
    public final ScreenHost host;
    public final ContextThemeWrapper themedContext;
    /**
     * Set by ScreenController.create only after createView returns a non-null view.
     */
    public View contentView;

    /**
     * Holds at most one screen per host. screen stays null when creation is skipped or fails, and
     * each lifecycle method checks for that.
     */
    public static final class ScreenController {
        public BaseScreen screen;
        public ScreenHost host;
        /**
         * Set on a fresh start; on restore it is read back from the state's "StartTime" value.
         * isBackBlocked measures from it.
         */
        public long startTime;

        /**
         * Every failure path returns an empty placeholder View instead of null. The isDone path
         * posts no event; the others post event 2.
         */
        public final View create(ScreenHost screenhost, Bundle state) {
            host = screenhost;
            if (!WorkScheduler.INSTANCE.isEnabled()) {
                ListenerRegistry.postEvent(host.getArguments().getInt("aid", -1), 2);
                screen = null;
                return new View(this.host.getActivity());
            } else if (screenhost.isDone()) {
                screen = null;
                return new View(this.host.getActivity());
            } else {
                String screenType = screenhost.getArguments().getString("screen");
                BaseScreen created;
                if ("interstitial".equals(screenType)) {
                    created = new InterstitialScreen(screenhost);
                } else if ("offerwall".equals(screenType)) {
                    created = new OfferwallFragment(screenhost);
                } else if ("app_popup".equals(screenType)) {
                    created = new AppPopupScreen(screenhost);
                } else if ("redirect".equals(screenType)) {
                    created = new RedirectScreen(screenhost);
                } else {
                    // An unknown or missing screen type falls through to the event 2 placeholder
                    // below.
                    created = null;
                }
                screen = created;
                if (screen == null) {
                    ListenerRegistry.postEvent(host.getArguments().getInt("aid", -1), 2);
                    screen = null;
                    return new View(this.host.getActivity());
                }
                View view;
                try {
                    view = screen.createView(screenhost.getArguments(), state);
                } catch (Exception exception) {
                    Logger.logError("Creating AppBrainScreen", exception);
                    view = null;
                }
                if (view == null) {
                    ListenerRegistry.postEvent(host.getArguments().getInt("aid", -1), 2);
                    screen = null;
                    return new View(this.host.getActivity());
                }
                // A null state means a fresh start, so the start time, the listener and event 1
                // fire only once. On restore, the saved start time keeps the back-block window
                // running.
                if (state == null) {
                    startTime = SystemClock.elapsedRealtime();
                    if (shownListener != null) {
                        shownListener.onResult(screen);
                    }
                    ListenerRegistry.postEvent(screenhost.getArguments().getInt("aid", -1), 1);
                } else {
                    startTime = state.getLong("StartTime");
                }
                screen.contentView = view;
                return view;
            }
        }

        public final void destroy() {
            if (screen != null) {
                reportImpression(screen);
                new Analytics.AnalyticsEvent(14, "destroy_" + screen.getScreenName()).submit();
                screen.onDestroy();
            }
        }

        /**
         * Back is blocked when the screen asks for it, or for an app popup until bbt ms (default
         * 3000) after startTime. For example, 2000 ms after start with the default value, it is
         * blocked.
         */
        public final boolean isBackBlocked() {
            if (screen == null) {
                return false;
            }
            if (screen.blocksBack()) {
                return true;
            }
            return screen.isAppPopup() && SystemClock.elapsedRealtime() < startTime + RemoteConfig.getLong("bbt", 3000);
        }

        public final void pause() {
            if (screen != null) {
                reportImpression(screen);
                new Analytics.AnalyticsEvent(14, "pause_" + screen.getScreenName()).submit();
                screen.onPause();
            }
        }

        /**
         * With no screen, creation was skipped or failed. The requireOrReport call checks that the
         * SDK is disabled, and the host is closed in every case.
         */
        public final void resume() {
            if (screen == null) {
                Logger.requireOrReport("Resume AppBrainScreen without screen set while SDK enabled", !WorkScheduler.INSTANCE.isEnabled());
                host.close();
                return;
            }
            new Analytics.AnalyticsEvent(14, "resume_" + screen.getScreenName()).submit();
            screen.onResume();
        }
    }

    public interface ScreenHost {
        void close();

        Activity getActivity();

        Bundle getArguments();

        boolean isClosing();

        boolean isFullScreen();

        boolean isDone();
    }

    /**
     * Returns -1 when no "aid" argument is present.
     */
    public static int getAid(ScreenHost screenhost) {
        return screenhost.getArguments().getInt("aid", -1);
    }

    /**
     * Posts event 3 at most once per screen, and only while the host is closing; both pause and
     * destroy call it, so the flag keeps the second call from posting again.
     */
    public static void reportImpression(BaseScreen screen) {
        // Skipping the post until the host is closing means a pause while the host stays open
        // leaves the event for a later pause or destroy.
        if (!screen.impressionSent && screen.host.isClosing()) {
            screen.impressionSent = true;
            ListenerRegistry.postEvent(getAid(screen.host), 3);
        }
    }

    /**
     * Gives the view a minimum width of 288 dp. Border styles other than 0 and 1 put it in a
     * FrameLayout with a stroked, rounded background and margins equal to the border width.
     * Otherwise the view's own background gets 2 dp rounded corners. Padding is 32 dp on large
     * screens, 16 dp when the smallest width is at least 360 dp, and 8 dp otherwise.
     */
    public static RelativeLayout wrapWithBorder(View view) {
        GradientDrawable gradientdrawable;
        view.setMinimumWidth(DisplayUtils.dpToPx(288.0F));
        view.getContext();
        int borderStyle = SettingsHolder.getInstance().borderStyle;
        FrameLayout framelayout = null;
        ViewGroup.MarginLayoutParams layoutparams;
        if (borderStyle != 0 && borderStyle != 1) {
            view.getContext();
            int borderColor = SettingsHolder.getInstance().borderColor;
            int borderWidth = DisplayUtils.dpToPx(SdkEnums.getBorderSize(borderStyle));
            layoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutparams.setMargins(borderWidth, borderWidth, borderWidth, borderWidth);
            gradientdrawable = new GradientDrawable();
            gradientdrawable.setStroke(borderWidth, borderColor);
            // The corner radius is a quarter of the border width; for example, an 8 px border
            // gives a 2 px radius.
            gradientdrawable.setCornerRadius(borderWidth / 4.0F);
            framelayout = new FrameLayout(view.getContext());
            DeviceInfo.getInstance().setViewBackground(framelayout, gradientdrawable);
            framelayout.addView(view, layoutparams);
        }
        if (framelayout != null) {
            view = framelayout;
        } else {
            Drawable background = view.getBackground();
            // For a LayerDrawable, only its first layer is inspected.
            if ((background instanceof LayerDrawable)) {
                LayerDrawable layerdrawable = (LayerDrawable) background;
                if (layerdrawable.getNumberOfLayers() > 0) {
                    background = layerdrawable.getDrawable(0);
                }
            }
            // A plain color is replaced by a GradientDrawable of the same color, because only a
            // GradientDrawable can take a corner radius.
            if ((background instanceof ColorDrawable)) {
                GradientDrawable roundedDrawable;
                roundedDrawable = new GradientDrawable();
                roundedDrawable.setColor(((ColorDrawable) background).getColor());
                DeviceInfo.getInstance().setViewBackground(view, roundedDrawable);
                background = roundedDrawable;
            }
            if ((background instanceof GradientDrawable)) {
                ((GradientDrawable) background).setCornerRadius(DisplayUtils.dpToPx(2.0F));
            }
        }
        float paddingDp;
        boolean flag = ActivityHelper.isLargeScreen(view.getContext());
        if (flag) {
            paddingDp = 32.0F;
        } else if (view.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 360) {
            paddingDp = 16.0F;
        } else {
            paddingDp = 8.0F;
        }
        int padding = DisplayUtils.dpToPx(paddingDp);
        RelativeLayout relativelayout = AdRequests.createContainer(view, null);
        relativelayout.setPadding(padding, padding, padding, padding);
        return relativelayout;
    }

    /**
     * getScreenName is called here, before any subclass fields are initialized, so overrides must
     * not depend on them.
     */
    public BaseScreen(ScreenHost screenhost) {
        host = screenhost;
        themedContext = new ContextThemeWrapper(screenhost.getActivity(), android.R.style.Theme_DeviceDefault_Light);
        new Analytics.AnalyticsEvent(14, getScreenName() + "_create").submit();
    }

    public boolean blocksBack() {
        return false;
    }

    /**
     * Prevents a second close call while the host is already closing.
     */
    public void closeUnlessClosing() {
        if (!host.isClosing()) {
            host.close();
        }
    }

    public View createFooter() {
        return null;
    }

    /**
     * The screen's view, taken out of its current wrapper so that it can be wrapped again.
     */
    public View getContentView() {
        if (contentView != null && contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    /**
     * Used by isBackBlocked to give app popups a timed back-block window.
     */
    public boolean isAppPopup() {
        return this instanceof AppPopupScreen;
    }

    public abstract String getScreenName();

    public abstract View createView(Bundle arguments, Bundle state);

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onSaveState(Bundle bundle) {
    }
}
