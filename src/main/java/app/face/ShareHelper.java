/*
 * Result callbacks for saving an edited image, each reacting differently to success. ShareCallback
 * launches ShareActivity on the saved file, SaveCallback clears a modified flag and starts a video
 * export, and CloseOnSaveCallback finishes the activity. Failures go through showSaveError, which
 * picks a permission-specific message when the exception is a SavePermissionException.
 */
package app.face;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.gallery.GalleryApplication;
import app.gallery.SaveController;
import app.model.EntryMessage;

import chooser.ShareActivity;
import chooser.ShareExperiment;

import com.appspot.swisscodemonkeys.warp.VideoShareController;
import com.appspot.swisscodemonkeys.warp.R;

public final class ShareHelper {

  public interface DoneCallback {

    void onDone();
  }

  /**
   * Reports the outcome of a save: the saved record on success, or the exception that stopped it.
   */
  public interface ResultCallback {

    void onSuccess(EntryMessage mediaRecord);

    void onFailure(Exception exception);
  }

  /**
   * Shows a short toast. It uses the permission message only for SavePermissionException and the
   * generic save message for any other exception.
   */
  public static void showSaveError(Activity activity, Exception ex) {
    final boolean isPermissionError = ex instanceof SavePermissionException;
    Toast.makeText(activity,
        isPermissionError ? R.string.save_error_permission : R.string.could_not_save_file,
        Toast.LENGTH_SHORT).show();
    return;
  }


  public static final class SavePermissionException extends Exception {}

  public static final class ShareCallback implements ResultCallback {

    public final DoneCallback callback;
    public final Activity activity;

    /**
     * The controller passed in is stored as the DoneCallback that is notified on success.
     */
    public ShareCallback(Activity activity,
        VideoShareController callback) {
      this.callback = callback;
      this.activity = activity;
    }

    @Override
    public final void onSuccess(EntryMessage mediaRecord) {
      // onDone runs before the share intent is built, so it still runs if building or launching
      // the share later fails.
      callback.onDone();
      Uri baseUri = Uri.parse(mediaRecord.warpedUri);
      Activity activity = this.activity;
      String mimeType = "image/jpeg";

      try {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_subject));
        FaceEffectConfig appConfig = GalleryApplication.storage;
        String shareText = appConfig.title;
        String replacementUrl = appConfig.hintText;
        String url = replacementUrl;
        String attrib = activity.getString(R.string.share_signature, appConfig.helpText);
        String appendix = " " + url;
        String signature = "\n\n---\n";
        // The text is the title, a blank line, a --- line, the signature formatted with helpText,
        // a space and hintText. For example, title T, signature S and hint H give T, a blank line,
        // ---, then "S H".
        shareText = shareText + signature + attrib + appendix;
        String twitterText = String.format(appConfig.subtitle, appConfig.helpText);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, baseUri);
        shareIntent.setType(mimeType);
        // The ACTION_SEND intent is wrapped as an extra of ShareActivity, together with the
        // replacement URL, the default display items and the Twitter text.
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(Intent.EXTRA_INTENT, shareIntent);
        intent.putExtra("replacement_url", replacementUrl);
        intent.putExtra("display_items", WarpResources.createDefaultEffects(true));
        intent.putExtra("twitter_text", twitterText);
        ShareExperiment.launch(activity, intent);
      } catch (Exception e) {
        // Any exception while building or launching ends onSuccess without any message to the
        // user.
        return;
      }
    }

    @Override
    public final void onFailure(Exception ex) {
      showSaveError(activity, ex);
    }
  }

  public static final class SaveCallback implements ResultCallback {

    public final ConfirmCallback callback;
    public final Activity activity;

    /**
     * The controller must also be a SaveController, because onSuccess casts it to one when a URI
     * is present.
     */
    public SaveCallback(Activity activity, VideoShareController callback) {
      this.callback = callback;
      this.activity = activity;
    }

    @Override
    public final void onSuccess(EntryMessage result) {
      // Only a result with a warped URI clears the modified flag; the export starts on every
      // success.
      if (result != null && result.warpedUri != null) {
        ((SaveController) callback).cache.modified = false;
      }
      ((VideoShareController) callback).exportVideo();
    }

    @Override
    public final void onFailure(Exception ex) {
      // A permission error shows a toast and stops here; any other failure still goes on to the
      // video export.
      if (ex instanceof SavePermissionException) {
        showSaveError(activity, ex);
        return;
      }
      ((VideoShareController) callback).exportVideo();
    }
  }

  public static final class CloseOnSaveCallback implements ResultCallback {

    public final DoneCallback callback;
    public final Activity activity;

    public CloseOnSaveCallback(Activity activity,
        DoneCallback callback) {
      this.callback = callback;
      this.activity = activity;
    }

    @Override
    public final void onSuccess(EntryMessage mediaRecord) {
      callback.onDone();
      activity.finish();
    }

    @Override
    public final void onFailure(Exception ex) {
      showSaveError(activity, ex);
    }
  }

  /**
   * Adds nothing to DoneCallback; SaveCallback stores its controller under this type.
   */
  public interface ConfirmCallback extends DoneCallback {
  }
}
