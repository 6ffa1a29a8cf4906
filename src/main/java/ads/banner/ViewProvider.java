package ads.banner;

import android.content.Context;

import androidx.activity.l_2;

import app.core.ActivityHelper;

import display.DisplayUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProviderFactory creates and configures each provider once from JSON. After that, createView is
 * called off the UI thread for every load.
 */
public abstract class ViewProvider {
  public final Context context;
  public ViewProvider(Context context) {
    this.context = context;
  }

  /** Returns the minimum height of the view in pixels. */
  public int getHeight(Context context) {
    // The default minimum is 90dp on large screens and 50dp otherwise. SCMView uses the larger of
    // this and its configured height.
    return DisplayUtils.dipToPx(ActivityHelper.isLargeScreen(context) ? 90 : 50);
  }

  /**
   * Configure the view provider using the specified parameter values
   */
  public void configure(JSONObject jsonObject) throws JSONException {
  }

  /**
   * Creates the view holder. This is called in a background thread.
   *
   * @param context Some available context
   * @param size the required size
   */
  public abstract SCMView.Holder createView(Context context, Size size, l_2 listener);

  /**
   * Sizes are in pixels, and 0 means no fixed size in that dimension.
   */
  public static final class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
      this.width = width;
      this.height = height;
    }
  }
}
