/*
 * Hosts one ad view and keeps it in step with attachment, visibility and the host activity's
 * lifecycle. Each of these events calls refresh. refresh either tears down the content or, when
 * the view is shown, idle and unpaused, takes settings and a provider from the shared
 * SettingsCache and starts a ViewLoadTask. That task adds the view and schedules refreshTask. The
 * settings also decide the measured size and the top and bottom margins.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.ActivityHelper;
import app.core.ActivityDelegate;
import app.core.AsyncTask;
import app.core.HostActivity;

import display.DisplayUtils;

import res.Styleables;

/**
 * A view that loads and displays ads through a {@link ViewProvider}.
 * <p/>
 * The first styleable attribute, if set, is appended to the "scmpconf" and "scmset" keys that hold the provider configuration and the view settings.
 */
public class SCMView extends FrameLayout implements ActivityDelegate.LifecycleListener {
  public static final int DEFAULT_STYLE = 0;
  public final String settingsKey;
  public final int defaultHeight;
  public final String configKey;
  public final HostActivity host;
  /**
   * Shared by every SCMView, so views using the same keys reuse one provider and one Settings
   * object.
   */
  public final SettingsCache cache = SettingsCache.shared;
  public SettingsCache.Settings settings;
  /**
   * Marks the current load; clearing it makes ViewLoadTask discard the result of a task still
   * running.
   */
  public AsyncTask<Void, Void, Holder> loadTask;
  public Holder currentView;
  public boolean attached;
  public boolean paused;
  public final Runnable refreshTask = new androidx.activity.TargetRunnable(this, 4);

  public SCMView(Context context, AttributeSet attrs) {
    super(context, attrs, DEFAULT_STYLE);

    // In a layout preview, the density is read from the resources before dipToPx uses it below.
    if (isInEditMode()) {
      Resources resources = getContext().getResources();
      if (resources != null) {
        DisplayUtils.density = resources.getDisplayMetrics().density;
      }
    }
    // Find the host activity
    Activity activity = ActivityHelper.findActivity(getContext());
    // Without a HostActivity the view never registers for pause and resume, so only attachment and
    // visibility drive it.
    host = activity instanceof HostActivity ? (HostActivity) activity : null;
    // 50 dp, or 90 dp on large screens, used as the height when the settings give none.
    defaultHeight = DisplayUtils.dipToPx(ActivityHelper.isLargeScreen(context) ? 90 : 50);

    String config = "scmpconf"; // Use a default
    String settings = "scmset"; // Use a default

    if (attrs != null) {
      TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.SCM_VIEW);
      String providerName = a.getString(0);
      // An attribute value of "top", for example, gives the keys "scmpconf_top" and "scmset_top";
      // readMeta falls back to the plain keys when the suffixed ones are missing from the
      // metadata.
      config = TextUtils.isEmpty(providerName) ? config : "scmpconf_" + providerName;
      settings = TextUtils.isEmpty(providerName) ? settings : "scmset_" + providerName;
      a.recycle();
    }
    this.configKey = config;
    this.settingsKey = settings;
    if (isInEditMode()) {
      TextView textView = new TextView(getContext());
      textView.setText(this.getClass().getSimpleName() + ": " + configKey);
      textView.setTextSize(12);
      textView.setTextColor(Color.BLACK);
      textView.setBackgroundColor(Color.LTGRAY);
      textView.setGravity(Gravity.CENTER);
      addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    } else {
      this.setFocusable(true);
      this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
      this.setClickable(true);
    }
  }

  @Override
  public void onActivityResult() {
  }

  @Override
  public void onDestroy() {
  }

  @Override
  public void onSaveInstanceState() {
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    refresh();
  }

  public static void pauseWebViews(ViewGroup viewGroup) {
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View child = viewGroup.getChildAt(i);
      if (child instanceof WebView) {
        ((WebView) child).onPause();
      } else if (child instanceof ViewGroup) {
        pauseWebViews((ViewGroup) child);
      }
    }
  }

  public static void resumeWebViews(ViewGroup viewGroup) {
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View child = viewGroup.getChildAt(i);
      if (child instanceof WebView) {
        ((WebView) child).onResume();
      } else if (child instanceof ViewGroup) {
        resumeWebViews((ViewGroup) child);
      }
    }
  }

  /**
   * Starts loading a new view when attached, visible and not paused and no view is loaded or loading.
   * <p/>
   * When detached or not visible, cancels a pending refresh and releases the current view.
   */
  public void refresh() {
    if (isInEditMode()) {
      return;
    }
    // When the view is detached or not visible, the pending refresh is cancelled and loadTask and
    // settings are cleared, so a task still running is ignored when it finishes.
    if (!attached || getVisibility() != VISIBLE) {
      // Hide current content
      removeCallbacks(refreshTask);
      loadTask = null;
      settings = null;
      // The holder releases the first child, which is the single view ViewLoadTask added, before
      // all children are removed.
      if (currentView != null) {
        currentView.release(getChildAt(0));
        currentView = null;
        removeAllViews();
      }
    } else if (!paused && loadTask == null && currentView == null) {
      // Cancel a pending timed refresh
      removeCallbacks(refreshTask);
      // load rereads only when a key is missing or stale, and it stores an entry for both keys
      // either way, so settings below is never null.
      cache.load(getContext(), configKey, settingsKey);
      settings = cache.settingsMap.get(settingsKey);
      applySettings();
      ViewProvider viewProvider = cache.providers.get(configKey);
      // A width and height of 0 let the provider choose its own size; nonzero values are already
      // in pixels.
      loadTask = new ViewLoadTask(this, viewProvider, new ViewProvider.Size(settings.width, settings.height));
      loadTask.execute();
    }
  }

  void applySettings() {
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    if (layoutParams instanceof MarginLayoutParams) {
      MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
      marginLayoutParams.topMargin = settings == null ? 0 : settings.marginTop;
      marginLayoutParams.bottomMargin = settings == null ? 0 : settings.marginBottom;
    }
    super.setLayoutParams(layoutParams);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width is forced only for a positive configured width; otherwise the parent's spec stands.
    int width = settings != null && settings.width > 0 ? settings.width : 0;
    int height = settings != null && settings.height > 0 ? settings.height : defaultHeight;
    if (width > 0) {
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    }
    ViewProvider viewProvider = cache.providers.get(configKey);
    if (viewProvider != null) {
      // Height is always exact: the larger of the provider's minimum and the configured or default
      // height. With no height configured, 50 dp applies unless the provider reports more.
      height = Math.max(viewProvider.getHeight(getContext()), height);
    }
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    // Top and bottom margins passed in are replaced with the configured ones, or with zero before
    // any settings are loaded.
    if (params instanceof MarginLayoutParams) {
      MarginLayoutParams marginLayoutParams = (MarginLayoutParams) params;
      marginLayoutParams.topMargin = settings == null ? 0 : settings.marginTop;
      marginLayoutParams.bottomMargin = settings == null ? 0 : settings.marginBottom;
    }
    super.setLayoutParams(params);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    this.attached = true;
    if (host != null) {
      host.addListener(this);
    }
    // paused is cleared before refresh so that a view reattached after a pause can load again.
    this.paused = false;
    this.refresh();
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    this.attached = false;
    if (host != null) {
      host.removeListener(this);
    }
    // With attached false, refresh takes the teardown path and releases the current view.
    this.refresh();
  }

  @Override
  public void onPause() {
    // Pausing keeps the current content; the flag only stops refresh from starting new loads.
    this.paused = true;
    pauseWebViews(this);
    if (currentView != null) {
      currentView.pause(getChildAt(0));
    }
  }

  @Override
  public void onResume() {
    this.paused = false;
    // refresh runs first, so a missing view starts loading; the existing view and its web views
    // are resumed afterwards.
    this.refresh();
    resumeWebViews(this);
    if (currentView != null) {
      currentView.resume(getChildAt(0));
    }
  }

  /**
   * A view holder is used to hold an ad view.
   */
  public interface Holder {

    /**
     * Create the View. This is called on the UI thread once loading has finished.
     */
    View create();

    /**
     * Release the view; called when it is taken out of the SCMView.
     */
    void release(View view);

    /**
     * Resume the view when the host activity resumes.
     */
    void resume(View view);

    /**
     * Pause the view when the host activity pauses.
     */
    void pause(View view);
  }
}
