package callbacks;

import android.widget.Toast;

import com.appspot.swisscodemonkeys.facebook.FacebookBaseActivity;

import graph.AccessToken;
import graph.SdkException;

/**
 * The answer to the login a Facebook screen starts when it has no token: a token shows the
 * screen's content; a cancelled or failed login closes the screen.
 */
public final class LoginCallback {
  public final FacebookBaseActivity activity;

  public LoginCallback(FacebookBaseActivity activity) {
    this.activity = activity;
  }

  /**
   * The token is not stored here; initContent runs for any token.
   */
  public void onSuccess(AccessToken token) {
    activity.initContent();
  }

  public void onCancel() {
    activity.finish();
  }

  /**
   * Unlike cancel, an error shows its message before closing.
   */
  public void onError(SdkException error) {
    Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    activity.finish();
  }
}
