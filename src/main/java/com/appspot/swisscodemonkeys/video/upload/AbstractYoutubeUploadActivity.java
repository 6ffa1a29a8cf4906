/*
 * This screen lets the user fill in video details and queue an upload to YouTube, once the
 * subclass reports that authentication is done. onCreate fills the form from the launching Intent,
 * and startUpload builds an UploadRequest from the form and the stored fields, then hands it to
 * UploadQueue. The secret-preference helpers encrypt and decrypt string values in the default
 * SharedPreferences with a key built from UploadQueue.SECRET_KEY. Subclasses supply the auth flow,
 * the upload settings and the cancel behaviour.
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

import cmn.SCMActivity;
import cmn.u;

import com.appspot.swisscodemonkeys.video.UploadIds;
import com.appspot.swisscodemonkeys.video.UploadLayouts;
import com.appspot.swisscodemonkeys.video.proto.UploadRequest;
import com.appspot.swisscodemonkeys.video.proto.UploadRequestBuilder;
import com.appspot.swisscodemonkeys.video.proto.UploadSettings;
import com.appspot.swisscodemonkeys.video.proto.UploadTarget;
import com.appspot.swisscodemonkeys.video.proto.YoutubeLinkInfo;

import java.util.Arrays;

import scm.crypto.Crypto;

public abstract class AbstractYoutubeUploadActivity extends SCMActivity {

	private static final String TAG = AbstractYoutubeUploadActivity.class.getSimpleName();

	private Crypto crypto = new Crypto();

	private View cancelButton;
	private EditText descriptionEdit;
	private EditText keywordsEdit;
	private View uploadButton;
	private EditText titleEdit;
	private Spinner privacySpinner;

	private Uri videoUri;
	private String mimeType;
	private YoutubeLinkInfo youtubeLinkInfo;

	// developer tags attached to the upload
	private String[] devTags;

	/**
	 * Returns null when the key is absent; otherwise the stored string is decoded with u.a,
	 * decrypted and turned back into a String. Any failure in these steps is rethrown unchecked,
	 * so a corrupt value crashes the caller.
	 */
	public static String getSecretPreference(Context context, String key) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String val = preferences.getString(key, null);

		try {
			if (val != null) {
				byte[] buf = u.a(val);
				new Crypto();
				byte[] rawback = Crypto.decrypt(buf, Crypto.createKey(UploadQueue.SECRET_KEY));
				val = Crypto.bytesToString(rawback);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return val;
	}

	protected abstract void runWithAuth(Runnable requiredRunnable);

	protected final void removeSecretPreference(String key) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Mirrors getSecretPreference: string to bytes, encrypt with the same key, then u.a gives the
	 * String that is stored. Crypto errors are rethrown unchecked before anything is written.
	 * commit writes synchronously.
	 */
	protected final void putSecretPreference(String key, String value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();

		byte[] buf;
		try {
			buf = Crypto.stringToBytes(value);
			buf = Crypto.encrypt(buf, Crypto.createKey(UploadQueue.SECRET_KEY));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		value = u.a(buf);

		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * When not authenticated, nothing is enqueued; the subclass gets an AuthRequiredRunnable to
	 * run once auth is obtained.
	 */
	protected final void startUpload() {

		if (isAuthenticated()) {

			try {
				UploadRequestBuilder builder = UploadRequest.newBuilder();

				builder.setTarget(UploadTarget.YOUTUBE);

				// Each required field is checked for null and then stored directly in the builder,
				// with its own presence bit set in bitField0_.
				if (mimeType == null) throw new NullPointerException();
				builder.bitField0_ |= 0x0000004;
				builder.mimeType_ = mimeType;

				// If no video Uri came with the Intent, this throws NullPointerException, which
				// the catch below turns into the "Could not upload" toast.
				String value = videoUri.toString();
				if (value == null) throw new NullPointerException();
				builder.bitField0_ |= 0x0000008;
				builder.uri_ = value;

				value = titleEdit.getText().toString();
				if (value == null) throw new NullPointerException();
				builder.bitField0_ |= 0x0000010;
				builder.title_ = value;

				value = descriptionEdit.getText().toString();
				if (value == null) throw new NullPointerException();
				builder.bitField0_ |= 0x0000020;
				builder.description_ = value;

				value = keywordsEdit.getText().toString();
				if (value == null) throw new NullPointerException();
				builder.bitField0_ |= 0x0000040;
				builder.keywords_ = value;

				// Spinner position 0 means public and any other position means private. This
				// applies even when the spinner is hidden.
				builder.setPrivate(privacySpinner.getSelectedItemPosition() != 0);
				

				// A dev-tags extra that was present but held no array becomes an empty array in
				// onCreate, which is skipped here.
				if (devTags != null && devTags.length > 0) {
					builder.addAllDevTags(Arrays.asList(devTags));
				}
				
				if (youtubeLinkInfo != null) {
					YoutubeLinkInfo linkInfo = youtubeLinkInfo;
					if (linkInfo == null) throw new NullPointerException();
					builder.bitField0_ |= 0x0000400;
					builder.youtubeLinkInfo_ = linkInfo;
				}

				UploadSettings uploadSettings = createUploadSettings();
				builder.setUploadSettings(uploadSettings);

				UploadQueue.getInstance(this).enqueue(builder.build());

				Toast.makeText(this, "Video enqueued.", Toast.LENGTH_SHORT).show();

				// The activity closes only after a successful enqueue. On any exception it stays
				// open with the form intact.
				finish();
			} catch (Exception e) {
				Toast.makeText(this, "Could not upload video.", Toast.LENGTH_LONG).show();
			}
		} else {
			runWithAuth(new AuthRequiredRunnable(this));
		}
	}

	protected abstract UploadSettings createUploadSettings();

	protected abstract boolean isAuthenticated();

	protected abstract void cancelUpload();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vw.ActivityHelper.init(this);
		// Called before the layout is set, with no follow-up runnable.
		runWithAuth(null);

		setContentView(UploadLayouts.youtubeUpload);

		uploadButton = findViewById(UploadIds.uploadButton);
		uploadButton.setOnClickListener(new UploadClickListener(this));
		cancelButton = findViewById(UploadIds.cancelButton);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		titleEdit = (EditText) findViewById(UploadIds.title);
		descriptionEdit = (EditText) findViewById(UploadIds.description);
		keywordsEdit = (EditText) findViewById(UploadIds.keywords);
		privacySpinner = (Spinner) findViewById(UploadIds.privacy);

		Intent intent = getIntent();

		// EXTRA_STREAM takes precedence over the Intent data Uri; with neither, videoUri stays
		// null.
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

		// Used when the caller supplies no mime type.
		mimeType = "video/webm";
		if (intent.hasExtra("EXTRA_MIME_TYPE")) {
			mimeType = intent.getStringExtra("EXTRA_MIME_TYPE");
		}

		if (intent.hasExtra("EXTRA_DEV_TAGS")) {
			devTags = intent.getStringArrayExtra("EXTRA_DEV_TAGS");
			if (devTags == null)
				devTags = new String[0];
		}

		// A malformed byte array makes onCreate throw, so the screen cannot open with a bad link
		// info extra.
		byte[] linkInfoBytes = intent.getByteArrayExtra("EXTRA_SHARE_YOUTUBE_LINK_INFO");
		if (linkInfoBytes != null) {
			try {
				youtubeLinkInfo = YoutubeLinkInfo.parseFrom(linkInfoBytes);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		boolean showPrivacy = intent.getBooleanExtra("EXTRA_SHOW_PRIVACY_SELECTOR", false);
		if (showPrivacy) {
			privacySpinner.setVisibility(Spinner.VISIBLE);
		} else {
			privacySpinner.setVisibility(Spinner.GONE);
		}
		// Defaults to position 0, which startUpload treats as not private.
		privacySpinner.setSelection(intent.getIntExtra("EXTRA_PRIVACY", 0));
	}
}
