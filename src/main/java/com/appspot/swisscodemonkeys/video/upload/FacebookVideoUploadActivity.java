/*
 * Takes the shared video's stream URI, title and MIME type from the launching intent in onCreate.
 * upload then combines them with the typed description and an encoded access token into a FACEBOOK
 * VideoUpload and enqueues it.
 */
package com.appspot.swisscodemonkeys.video.upload;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.appspot.swisscodemonkeys.facebook.FacebookUploadActivity;
import com.appspot.swisscodemonkeys.video.VideoViewIds;
import com.appspot.swisscodemonkeys.video.model.UploadSource;
import com.appspot.swisscodemonkeys.video.model.VideoUpload;

import util.crypto.TokenEncoder;

public class FacebookVideoUploadActivity extends FacebookUploadActivity {
  private static final String TAG = FacebookVideoUploadActivity.class.getSimpleName();
  private String mimeType;
  private Uri streamUri;
  private String title;

  @Override
  protected final void upload(String accessToken) {
    try {
      new TokenEncoder();
      String description =
          ((EditText) findViewById(VideoViewIds.description)).getText().toString();
      // The token is never set raw: TokenEncoder.encode with UploadQueue.TOKEN_KEY runs first,
      // then com.google.a.d.a runs on its result.
      VideoUpload videoUpload = VideoUpload.newBuilder()
          .setSource(UploadSource.FACEBOOK)
          .setAccessToken(com.google.a.d.a(TokenEncoder.encode(accessToken, UploadQueue.TOKEN_KEY)))
          .setMimeType(mimeType)
          .setUri(streamUri.toString())
          .setTitle(title)
          .setDescription(description)
          .build();
      UploadQueue.getInstance(this).enqueue(videoUpload);
      Toast.makeText(this, "Video enqueued.", Toast.LENGTH_SHORT).show();
      finish();
    } catch (Exception e) {
      Toast.makeText(this, "Could not upload video.", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent originalIntent = getIntent();
    // Default mime type unless the caller provides one.
    mimeType = "video/webm";
    // hasExtra is checked, so an extra that is present but null replaces the video/webm default
    // with null.
    if (originalIntent.hasExtra("EXTRA_MIME_TYPE")) {
      mimeType = originalIntent.getStringExtra("EXTRA_MIME_TYPE");
    }
    streamUri = originalIntent.getParcelableExtra(Intent.EXTRA_STREAM);
    title = originalIntent.getStringExtra(Intent.EXTRA_TITLE);
  }
}
