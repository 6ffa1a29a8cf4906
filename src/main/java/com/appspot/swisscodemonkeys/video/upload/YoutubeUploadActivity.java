/*
 * Lets the user describe a shared video and queue it for upload to YouTube. onCreate fills a form
 * from the launching Intent and, when no refresh token is stored, starts an OAuth activity whose
 * result arrives in onActivityResult, which encrypts the token into default SharedPreferences.
 * getRefreshToken reverses that storage. The static upload method, reached through the upload
 * button's listener, reads the form and queues one request.
 */
package com.appspot.swisscodemonkeys.video.upload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import analytics.Analytics;

import cmn.ByteCodec;
import cmn.SCMApp;

import com.appspot.swisscodemonkeys.video.VideoIds;
import com.appspot.swisscodemonkeys.video.VideoLayouts;
import com.appspot.swisscodemonkeys.video.proto.UploadRequest;
import com.appspot.swisscodemonkeys.video.proto.UploadRequestBuilder;
import com.appspot.swisscodemonkeys.video.proto.UploadService;
import com.appspot.swisscodemonkeys.video.proto.YoutubeLinkInfo;
import com.appspot.swisscodemonkeys.video.upload.oauth.OAuth2Activity;

import java.util.Arrays;

import util.crypto.TokenCipher;

public class YoutubeUploadActivity extends SCMApp {
  static final String TAG = YoutubeUploadActivity.class.getSimpleName();

  /**
   * Read from preferences in onCreate or filled from the OAuth result; null until one of those
   * supplies it.
   */
  private String refreshToken;

  /**
   * Returns null when nothing is stored under "refresh_token"; otherwise the stored string is
   * decoded to bytes and decrypted with the queue key, and any decoding or decryption failure is
   * rethrown unchecked.
   */
  public static String getRefreshToken(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String v = prefs.getString("refresh_token", null);
    if (v != null) {
      try {
        byte[ ] ciphertext = ByteCodec.decode(v);
        TokenCipher tokenCipher = new TokenCipher();
				v = TokenCipher.decrypt(ciphertext, UploadQueue.key);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    return v;
  }  

  // Builds the upload request from the form fields and puts it in the upload queue.
  static void upload(YoutubeUploadActivity activity) {
    // Any failure here, including a null videoUri when the Intent carried no video, shows the
    // error toast and leaves the activity open.
    try {
      UploadRequestBuilder builder = UploadRequest.newBuilder();
      builder.setService(UploadService.YOUTUBE);
      builder.setMimeType(activity.mimeType);
      builder.setUri(activity.videoUri.toString());
      builder.setTitle(activity.titleEdit.getText().toString());
      builder.setDescription(activity.descriptionEdit.getText().toString());
      builder.setKeywords(activity.keywordsEdit.getText().toString());
      // Position 0 means public; any other position, for example 1, marks the upload private.
      builder.setPrivate(activity.privacySpinner.getSelectedItemPosition() != 0);
      if (activity.devTags != null && activity.devTags.length > 0) {
        builder.addAllDevTags(Arrays.asList(activity.devTags));
      }
      if (activity.linkInfo != null) {
        builder.setLinkInfo(activity.linkInfo);
      }
      // finish runs only after enqueue returns, so the form closes only once the request is
      // queued.
      UploadQueue.get(activity).enqueue(builder.build());
      Toast.makeText(activity, "Video enqueued.", Toast.LENGTH_SHORT).show();
      activity.finish();
    } catch (Exception e) {
      Toast.makeText(activity, "Could not upload video.", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 is the one onCreate uses to start the OAuth activity.
    if (requestCode == 1) {
      if (resultCode == RESULT_CANCELED) {
        Analytics.trackEvent("Video", "YTUpload", "OAuthUnsuccessful", 1);
        Toast.makeText(this, "Error authenticating youtube api", Toast.LENGTH_LONG).show();
        // Without a token nothing can be uploaded, so a cancelled sign-in closes the screen.
        finish();
      } else {
        Analytics.trackEvent("Video", "YTUpload", "OAuthSuccessful", 1);
        refreshToken = data.getStringExtra("REFRESH_TOKEN");

        final String refreshToken = this.refreshToken;

		// Stores the token encrypted under the same key that getRefreshToken reads, so later
		// launches skip the OAuth step.
		SharedPreferences.Editor prefs =
			PreferenceManager.getDefaultSharedPreferences(this).edit();
          byte[ ] ciphertext;
          try {
				ciphertext = TokenCipher.encrypt(refreshToken, UploadQueue.key);
          } catch (Exception e) {
            throw new RuntimeException(e);
          }
		prefs.putString("refresh_token", ByteCodec.encode(ciphertext));
		// commit writes synchronously, so the token is saved before this method returns.
		prefs.commit();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Analytics.start(this);

    // When no token is stored, the OAuth activity is started but the form is still set up below;
    // its result arrives later in onActivityResult.
    refreshToken = getRefreshToken(this);
    if (refreshToken == null) {
      Intent intent = new Intent(this, OAuth2Activity.class);
      startActivityForResult(intent, 1);
    }

    setContentView(VideoLayouts.youtube_upload);
    uploadButton = findViewById(VideoIds.upload_button);

    uploadButton.setOnClickListener(new UploadClickListener(this));

    titleEdit = (EditText) findViewById(VideoIds.title);
    descriptionEdit = (EditText) findViewById(VideoIds.description);
    keywordsEdit = (EditText) findViewById(VideoIds.keywords);
    privacySpinner = (Spinner) findViewById(VideoIds.privacy);

    Intent intent = getIntent();

    // A streamed URI wins over the Intent's data URI; with neither, videoUri stays null.
    if (intent.hasExtra(Intent.EXTRA_STREAM)) {
      videoUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
    } else if (intent.getData() != null) {
      videoUri = intent.getData();
    }

    if (intent.hasExtra(Intent.EXTRA_TITLE)) {
      titleEdit.setText(intent.getStringExtra(Intent.EXTRA_TITLE));
    }

    if (intent.hasExtra(Intent.EXTRA_TEXT)) {
      descriptionEdit.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    if (intent.hasExtra("EXTRA_KEYWORDS")) {
      keywordsEdit.setText(intent.getStringExtra("EXTRA_KEYWORDS"));
    }

    // Used when the caller gives no mime type.
    mimeType = "video/webm";
    if (intent.hasExtra("EXTRA_MIME_TYPE")) {
      mimeType = intent.getStringExtra("EXTRA_MIME_TYPE");
    }

    if (intent.hasExtra("EXTRA_DEV_TAGS")) {
      devTags = intent.getStringArrayExtra("EXTRA_DEV_TAGS");
      // A present but null extra becomes an empty array, which upload then skips.
      if (devTags == null) {
        devTags = new String[ 0 ];
      }
    }

    byte[ ] linkInfoBytes = intent.getByteArrayExtra("EXTRA_SHARE_YOUTUBE_LINK_INFO");
    if (linkInfoBytes != null) {
      try {
        // Unparseable link info bytes end creation with an unchecked exception rather than being
        // ignored.
        linkInfo = YoutubeLinkInfo.parseFrom(linkInfoBytes);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    // The spinner is hidden unless the caller asks for it, but the preselected position from
    // EXTRA_PRIVACY still applies, defaulting to 0, which is public.
    privacySpinner.setVisibility(intent.getBooleanExtra("EXTRA_SHOW_PRIVACY_SELECTOR", false)
        ? View.VISIBLE : View.GONE);
    privacySpinner.setSelection(intent.getIntExtra("EXTRA_PRIVACY", 0));

  }

  private View uploadButton;

  /**
   * Form widgets and Intent values set in onCreate and read by the static upload method.
   */
  EditText titleEdit;
  EditText descriptionEdit;
  EditText keywordsEdit;

  Spinner privacySpinner;

  Uri videoUri;

  String mimeType;

  String devTags[];

  YoutubeLinkInfo linkInfo;
  
  private TokenCipher tokenCipher = new TokenCipher();
}
