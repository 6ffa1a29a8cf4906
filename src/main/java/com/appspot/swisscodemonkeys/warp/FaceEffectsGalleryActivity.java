/*
 * Start screen whose title and three buttons (gallery, camera, Facebook) get the shared typeface
 * and their own backgrounds. styleButton also splits each label onto two lines at the whitespace
 * nearest its middle.
 */
package com.appspot.swisscodemonkeys.warp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import app.face.WarpResources;

import app.gallery.GalleryApplication;
import app.gallery.TypefaceEffectInfo;

public class FaceEffectsGalleryActivity extends GalleryActivity {

	/**
	 * Read from the static storage when the activity object is built.
	 */
	public final TypefaceEffectInfo theme =
			(TypefaceEffectInfo) GalleryApplication.storage;

	@Override
	public final WarpGalleryPresenter createPresenter() {
		return new WarpGalleryPresenter(this,
				this,
				((GalleryApplication) getApplication()).newActivityHelper(this));
	}

	@Override
	public final void initViews() {
		super.initViews();
		TextView title = findViewById(R.id.title);
		title.setTypeface(theme.typeface);
		// The title color is black at alpha 0x66, so it shows as a translucent gray.
		title.setTextColor(0x66000000);

		Typeface typeface = theme.typeface;
		styleButton((TextView) pickImageButton,
				typeface, R.drawable.bg_btn_gallery);
		styleButton((TextView) cameraButton,
				typeface, R.drawable.bg_btn_camera);
		styleButton((TextView) facebookButton,
				typeface, R.drawable.bg_btn_facebook);
	}

	@Override
	public final void setContentLayout() {
		setContentView(R.layout.warp_gallery_activity);
	}

	// Breaks the button label at the whitespace nearest to its middle.
	public final void styleButton(TextView button, Typeface typeface,
							 int backgroundResId) {
		button.setBackground(
				WarpResources.loadBitmapDrawable(getResources(), backgroundResId));
		StringBuilder inserter = new StringBuilder();

		String rawText = button.getText().toString();
		String text = rawText;
		if (rawText != null) {
			int length = rawText.length();
			// Example: "Take Photo" has length 10, so left starts at 4 and right at 5; index 4 is
			// a space, giving "Take\nPhoto". "Gallery" has no whitespace, so both ends run out of
			// range and the label is unchanged.
			int left = length / 2;
			int right = left;

			if (rawText.length() % 2 == 0) {
				left--;
			}
			while (true) {
				if (left >= 0 || right < length) {
					if (left >= 0 && Character.isWhitespace(rawText.charAt(left))
							) {
						break;
					}
					if (right < length && Character.isWhitespace(
							rawText.charAt(right))) {
						// A right-side match is taken only when the left side at the same distance
						// is not whitespace, so ties go to the left.
						left = right;
						break;
					}
					left--;
					right++;
				} else {
					left = -1;
					break;
				}
			}
			if (left >= 0) {
				StringBuilder before = new StringBuilder();
				before.append(rawText.substring(0, left));
				before.append("\n");
				before.append(rawText.substring(left + 1));
				text = before.toString();
			}
		}

		// A trailing newline is always appended, even when the label was not split.
		text = inserter.append(text).append("\n").toString();
		button.setText(text);
		button.setTypeface(typeface);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


}
