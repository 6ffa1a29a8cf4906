/*
 * Screen that plays the warped image as a repeating animation and offers share, start-over and
 * edit buttons. createPresenter stores a VideoShareController in presenter. init relies on it
 * already being set, since it hands the presenter to the AnimationPlayer. The activity is the
 * controller's host and receives showBitmap and refreshView calls. On resume it shows the engine's
 * current output bitmap, and on pause it stops the animation.
 */
package com.appspot.swisscodemonkeys.warp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import app.face.WarpResources;

import com.appspot.swisscodemonkeys.effects.AnimatableImageView;
import com.zalnonex.ads.IconAdUnit;

import app.ads.TaggedClickListener;

import app.gallery.PlayButtonListener;
import app.gallery.AnimationPlayer;
import app.gallery.IntensitySeekBarListener;
import app.gallery.GalleryApplication;
import app.gallery.BasePresenterActivity;
import app.gallery.EffectButtonClickListener;
import app.gallery.FaceEffectsClickListener;
import app.gallery.SaveController;

import platform.BackgroundSetter;

public class AnimationActivity extends BasePresenterActivity
		implements VideoShareController.VideoShareHost {

	public Button startOverButton;

	public AnimatableImageView imageView;
	public SeekBar seekBar;
	public ImageButton animateButton;
	public Button shareButton;
	public VideoShareController presenter;
	public Button editButton;
	public IconAdUnit promoAd;

	@Override
	public final SaveController createPresenter() {
		// The activity is passed twice, as the activity and as the VideoShareHost; the field keeps
		// the controller for init, onPause and onResume.
		presenter = new VideoShareController(this,
				this,
				((GalleryApplication) getApplication()).newActivityHelper(this));
		return presenter;
	}

	@Override
	public final void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.animation_activity);
		imageView = findViewById(R.id.image);
		seekBar = findViewById(R.id.seek_bar);
		// The seek bar runs 0 to 100 and starts at its maximum.
		seekBar.setMax(100);
		seekBar.setProgress(100);
		seekBar.setOnSeekBarChangeListener(new IntensitySeekBarListener(this));
		// When the extra is true, start-over and edit are hidden with INVISIBLE, so they still
		// take their layout space; without the extra they stay visible.
		boolean hideEditButtons = getIntent().getBooleanExtra("hideEditButtons",
				false);
		animateButton = findViewById(R.id.animate);
		shareButton = findViewById(R.id.share_image);
		promoAd = findViewById(R.id.promote_app);
		startOverButton = findViewById(R.id.start_over);
		editButton = findViewById(R.id.edit_warping);
		animateButton.setOnClickListener(new PlayButtonListener(this));
		shareButton.setOnClickListener(new EffectButtonClickListener(this, 0));
		startOverButton.setOnClickListener(new TaggedClickListener(this, 1));
		startOverButton.setVisibility(hideEditButtons ? View.INVISIBLE
				: View.VISIBLE);
		editButton.setOnClickListener(new FaceEffectsClickListener(this));
		editButton.setVisibility(hideEditButtons ? View.INVISIBLE
				: View.VISIBLE);
		BackgroundSetter.getInstance().apply(editButton,
														 WarpResources.loadBitmapDrawable(
																 getResources(), R.drawable.button_big));
		BackgroundSetter.getInstance().apply(startOverButton,
														 WarpResources.loadBitmapDrawable(
																 getResources(), R.drawable.button_small));
		BackgroundSetter.getInstance().apply(shareButton,
														 WarpResources.loadBitmapDrawable(
																 getResources(), R.drawable.button_small));
		BackgroundSetter.getInstance().apply(promoAd, WarpResources.loadBitmapDrawable(
				getResources(), R.drawable.button_small));
		BackgroundSetter.getInstance().apply(animateButton,
														 WarpResources.loadBitmapDrawable(
																 getResources(), R.drawable.animation_button_bg));
		// The player is linked back into the presenter before its settings are made; a 30 ms frame
		// delay gives about 33 frames per second, and the sequence repeats 3 times.
		AnimationPlayer animationPlayer = new AnimationPlayer(presenter, imageView);
		presenter.animationPlayer = animationPlayer;
		animationPlayer.repeatCount = 3;
		animationPlayer.frameDelay = 30L;
	}

	@Override
	public final void onPause() {
		// The animation stops before the activity pauses, so it does not keep running in the
		// background.
		presenter.stopAnimation();
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The bitmap is sent through presenter.callback rather than straight to showBitmap, so
		// whatever host the presenter holds gets it.
		Bitmap bitmap = presenter.engine.outputBitmap;
		presenter.callback.showBitmap(bitmap);
	}

	@Override
	public final void showBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public final void refreshView() {
		imageView.invalidate();
	}
}
