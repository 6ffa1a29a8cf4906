/*
 * Editing screen with a row of warp tool buttons, a touch image view and a horizontal preview
 * gallery. An EffectPackLoader presenter holds the warp engine, the EditSession model and the
 * current warp mode, and that mode decides which tool button is highlighted. onPause copies the
 * engine's displacement and overlays into the model. onResume rebuilds the engine from the model,
 * redraws, shows the result and posts a TemplateListTask to the loader's worker. Options menu
 * items 100 to 103 open a name dialog or cycle the base radius.
 */
package com.appspot.swisscodemonkeys.warp;

import app.common.WarpTools;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.face.AsyncLoadRunnable;
import app.face.AsyncLoader;
import app.face.FaceWarpEffect;
import app.face.WarpResources;

import app.crash.HorizontalListView;

import com.appspot.swisscodemonkeys.effects.app.TouchImageView;

import app.cache.EditSession;

import java.util.ArrayList;
import java.util.List;

import overlay.OverlayItem;

import app.gallery.TypefaceEffectInfo;
import app.gallery.GalleryApplication;
import app.gallery.BasePresenterActivity;
import app.gallery.EffectButtonClickListener;
import app.gallery.EffectClickListener;
import app.gallery.TemplateListTask;
import app.gallery.SaveController;
import app.gallery.ImageTouchListener;
import app.gallery.EffectPackLoader;
import app.gallery.FaceEffectsListener;
import app.gallery.SaveDialogListener;

public class FaceEffectsActivity extends BasePresenterActivity {

	/**
	 * One entry per tool button, pairing the view with its effect code so highlightSelected can
	 * find the selected one.
	 */
	public final ArrayList<EffectButton> effectButtons = new ArrayList<>();
	public TouchImageView imageView;
	public HorizontalListView gallery;

	public EffectPackLoader presenter;
	/**
	 * Changed only by menu item 103, which cycles it through 20, 40, 50 and 60.
	 */
	public float baseRadius = 40;
	@Override
	public final SaveController createPresenter() {
		presenter = new EffectPackLoader(this,
				this,
				((GalleryApplication) getApplication()).newActivityHelper(this));
		return presenter;
	}

	@Override
	public final void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		final float paintScale = getResources().getDisplayMetrics().density;
		setContentView(R.layout.faceeffects_activity);
		gallery = findViewById(R.id.gallery1);
		imageView = findViewById(R.id.image);
		imageView.setAllowMoving(false);
		LinearLayout menuLayout = findViewById(R.id.menu);
		// Cleared first so a repeated init does not leave stale entries for old buttons.
		effectButtons.clear();
		// Buttons appear left to right as push, bloat, pucker, twirl left, twirl right and eraser,
		// according to getEffectIconId.
		addEffectButton(menuLayout, 2);
		addEffectButton(menuLayout, 3);
		addEffectButton(menuLayout, 4);
		addEffectButton(menuLayout, 6);
		addEffectButton(menuLayout, 5);
		addEffectButton(menuLayout, 1);
		// Runs after every button has been added, so the current mode is highlighted from the
		// start.
		highlightSelected();
		Button nextButton = findViewById(R.id.next);
		nextButton.setOnClickListener(new EffectButtonClickListener(this, 1));
		nextButton.setBackground(
				WarpResources.loadBitmapDrawable(getResources(),
						R.drawable.bg_btn_next));
		// The cast throws ClassCastException if the application's storage is not a
		// TypefaceEffectInfo.
		TypefaceEffectInfo theme = (TypefaceEffectInfo) GalleryApplication.storage;
		nextButton.setTypeface(theme.typeface);

		imageView.setSingleTouchHandler(new ImageTouchListener(this));
		ImageView im1 = findViewById(R.id.admin_preview1);
		ImageView im2 = findViewById(R.id.admin_preview2);



		gallery.setOnItemClickListener(new FaceEffectsListener(this));

		gallery.setAdapter(presenter.previewAdapter);
	}

	/**
	 * Adds one weighted tool button for an effect code; a code with no icon is reported through
	 * WarpTools.reportInvalid and gets no button.
	 */
	public final void addEffectButton(LinearLayout menuLayout, int effect) {
		final int iconId = getEffectIconId(effect);
		if (iconId == -1) {
			WarpTools.reportInvalid(effect);
			return;
		}
		ImageButton button = new ImageButton(this);
		button.setImageResource(iconId);
		button.setBackgroundResource(R.drawable.slider_button_background);
		button.setOnClickListener(new EffectClickListener(this, effect));
		LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
		// Each button has weight 1, so the leftover width of the row is split evenly among them.
		layoutParams.weight = 1;
		menuLayout.addView(button, layoutParams);
		effectButtons.add(new EffectButton(button, effect));
	}

	/**
	 * Maps an effect code to its icon, and returns -1 for any code outside 1 to 6.
	 */
	private int getEffectIconId(int effect) {
		switch (effect) {
			case 1:
				return R.drawable.ic_eraser3;
			case 2:
				return R.drawable.ic_push;
			case 3:
				return R.drawable.ic_bloat;
			case 4:
				return R.drawable.ic_pucker;
			case 5:
				return R.drawable.ic_twirl_right;
			case 6:
				return R.drawable.ic_twirl_left;
			default:
				return -1;
		}
	}

	/**
	 * The selected button gets a translucent black background (alpha 0x88); every other button is
	 * set back to the default background, which clears the previous selection.
	 */
	public final void highlightSelected() {
		for (EffectButton button : effectButtons) {
			if (button.effect == presenter.warpMode) {
				button.button.setBackgroundColor(0x88000000);
			} else {
				button.button.setBackgroundResource(
						R.drawable.slider_button_background);
			}
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Item 100 asks for a name in a dialog, and SaveDialogListener gets the presenter and the
		// input field. Items 101 and 102 are consumed with no action.
		if (item.getItemId() == 100) {
			Activity activity = presenter.activity;
			EditText nameInput = new EditText(activity);
			new AlertDialog.Builder(activity).setTitle("Name").setMessage("set name").setView(nameInput)
					.setPositiveButton("Ok", new SaveDialogListener(presenter, nameInput))
					.setNegativeButton("Cancel", null).show();
			return true;
		} else if (item.getItemId() == 101) {
			return true;
		} else if (item.getItemId() == 102) {
			return true;
		} else if (item.getItemId() == 103) {
			// Cycles 20, 40, 50, 60, then back to 20; any other value resets to 40. Item 103 does
			// not return early, so super also handles it.
			if (baseRadius == 20) {
				baseRadius = 40;
			} else if (baseRadius == 40) {
				baseRadius = 50;
			} else if (baseRadius == 50) {
				baseRadius = 60;
			} else if (baseRadius == 60) {
				baseRadius = 20;
			} else {
				baseRadius = 40;
			}
			Toast.makeText(this, "New base radius: " + baseRadius,
					Toast.LENGTH_SHORT).show();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Stores offsets and points in the model so the next screen sees the edits.
		FaceWarpEffect effect = presenter.engine;
		int[] offsets = effect.getDisplacement();
		EditSession model = presenter.model;
		model.displacement = offsets;
		// A copy of the overlay list is stored, so later changes to the engine's list do not
		// change the saved one.
		model.overlays = new ArrayList<>(effect.overlays);
	}

	@Override
	public final void onResume() {
		super.onResume();
		EditSession model = presenter.model;
		FaceWarpEffect effect = presenter.engine;
		// Rebuilds the effect from the model on each resume, so earlier edits come from the
		// saved points.
		effect.initBitmap(model.bitmap, model.getFaceParams(), model.displacement);
		List<OverlayItem> savedPoints = model.overlays;
		ArrayList effectPoints = effect.overlays;
		// The engine's list is cleared before refilling, so it mirrors the saved list; a null
		// saved list leaves it empty.
		effectPoints.clear();
		if (savedPoints != null) {
			effectPoints.addAll(savedPoints);
		}
		// Order matters: overlay bitmaps load, the effect is applied to the model bitmap and drawn
		// at full strength, and only then is the output shown.
		effect.loadOverlayBitmaps();
		effect.applyEffect(model.bitmap);
		effect.draw(1.0F);
		Bitmap bitmap = effect.outputBitmap;
		presenter.callback.showBitmap(bitmap);
		TemplateListTask callback = new TemplateListTask(presenter);
		AsyncLoader loader = presenter.taskRunner;
		// The template list task is posted to the loader's worker handler instead of running
		// inline in onResume.
		loader.workerHandler.post(new AsyncLoadRunnable(loader, callback, null));
	}

	@Override
	public final void showBitmap(Bitmap bitmap) {
		imageView.setDrawable(new BitmapDrawable(getResources(), bitmap));
	}

	@Override
	public final void refreshView() {
		imageView.invalidate();
	}

	/**
	 * Immutable pair of a tool button and the effect code it selects.
	 */
	public static final class EffectButton {

		public final ImageButton button;
		public final int effect;

		public EffectButton(ImageButton button, int effect) {
			this.button = button;
			this.effect = effect;
		}
	}
}
