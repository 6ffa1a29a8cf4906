package app.face;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import chooser.ShareActivity;
import chooser.ShareExperiment;

import com.appspot.swisscodemonkeys.warp.EditorController;
import com.appspot.swisscodemonkeys.warp.R;

import image.ImageSaver;

import model.SavedMedia;

import ui.AppState;
import ui.BaseEditorController;
import ui.FinishListener;

public final class ShareHelper {

  public interface DoneCallback {

    void onDone();
  }

  public interface ResultCallback {

    void onSuccess(SavedMedia mediaRecord);

    void onFailure(Exception exception);
  }

  /**
   * Permission failures get their own message; every other exception shows the generic save error.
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

    public ShareCallback(Activity activity,
        EditorController callback) {
      this.callback = callback;
      this.activity = activity;
    }

    /**
     * The done callback runs before the share intent is built, so it fires even when building the
     * share fails.
     */
    @Override
    public final void onSuccess(SavedMedia mediaRecord) {
      callback.onDone();
      Uri baseUri = Uri.parse(mediaRecord.contentUri);
      Activity activity = this.activity;
      String mimeType = ImageSaver.Format.JPEG.mimeType;

      try {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_subject));
        FaceEffectConfig appConfig = AppState.config;
        String shareText = appConfig.shareText;
        String replacementUrl = appConfig.shareUrl;
        String url = replacementUrl;
        String attrib = activity.getString(R.string.share_signature, appConfig.appName);
        String appendix = " " + url;
        String signature = "\n\n---\n";
        // The share text is the configured text, a separator, the signature naming the app, and
        // the share URL.
        shareText = shareText + signature + attrib + appendix;
        String twitterText = String.format(appConfig.twitterTextFormat, appConfig.appName);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, baseUri);
        shareIntent.setType(mimeType);
        // The send intent is wrapped in the chooser activity, with the replacement URL, the
        // display items and the Twitter text as extras.
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(Intent.EXTRA_INTENT, shareIntent);
        intent.putExtra("replacement_url", replacementUrl);
        intent.putExtra("display_items", WarpResources.createDefaultEffects(true));
        intent.putExtra("twitter_text", twitterText);
        ShareExperiment.launch(activity, intent);
      } catch (Exception e) {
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

    public SaveCallback(Activity activity, EditorController callback) {
      this.callback = callback;
      this.activity = activity;
    }

    /**
     * State is marked clean only when a content URI was returned, but the video export runs either
     * way.
     */
    @Override
    public final void onSuccess(SavedMedia result) {
      if (result != null && result.contentUri != null) {
        ((BaseEditorController) callback).saveState.dirty = false;
      }
      ((EditorController) callback).exportVideo();
    }

    /**
     * Only a permission error stops the export; other failures still continue to export.
     */
    @Override
    public final void onFailure(Exception ex) {
      if (ex instanceof SavePermissionException) {
        showSaveError(activity, ex);
        return;
      }
      ((EditorController) callback).exportVideo();
    }
  }

  public static final class CloseOnSaveCallback implements ResultCallback {

    public final DoneCallback callback;
    public final Activity activity;

    public CloseOnSaveCallback(Activity activity,
        FinishListener callback) {
      this.callback = callback;
      this.activity = activity;
    }

    @Override
    public final void onSuccess(SavedMedia mediaRecord) {
      callback.onDone();
      activity.finish();
    }

    @Override
    public final void onFailure(Exception ex) {
      showSaveError(activity, ex);
    }
  }

  public interface ConfirmCallback extends DoneCallback {
  }
}
