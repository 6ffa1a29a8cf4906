package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Facebook login screen (the sign-in service can't be had here): it signs the
 * user in at once and answers RESULT_OK with a new access token ("access_token") and its expiry
 * in ms ("expires", 60 days on).
 */
public class FacebookActivity extends Activity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent result = new Intent();
    result.putExtra("access_token", UUID.randomUUID().toString());
    result.putExtra("expires", System.currentTimeMillis() + 60L * 24 * 60 * 60 * 1000);
    setResult(RESULT_OK, result);
    finish();
  }
}
