/*
 * This is the base for effect screens. onCreate calls initEffect, which runs the helper setup and
 * gets the EffectController from the subclass. If that throws EffectException, the activity
 * finishes at once. Back presses go through the controller's state, and leaving with unsaved
 * changes goes through a save, cancel or discard dialog.
 */
package com.appspot.swisscodemonkeys.warp;

import android.app.AlertDialog;
import android.os.Bundle;

import appbrain.internal.ev;

import cmn.SCMActivity;

import com.appspot.swisscodemonkeys.res.Strings;
import com.appspot.swisscodemonkeys.warp.core.EffectException;

public abstract class AbstractEffectActivity extends SCMActivity implements EffectHost {

	private static final String TAG = AbstractEffectActivity.class.getSimpleName();
	
	private EffectController controller;
	
	/**
	 * Subclasses may override this but must still set controller, since onBackPressed reads it
	 * without a null check.
	 */
	protected void initEffect(Bundle savedInstanceState) throws EffectException {
		ev.a(this);
		vw.ActivityHelper.init(this);

		controller = createController();
	}

	protected abstract EffectController createController() throws EffectException;
	
	@Override
	public void onBackPressed() {
		// Ask before leaving when there are unsaved changes
		if (controller.state.modified) {
			// Each button's listener gets the controller, so the chosen action acts on the same
			// controller state.
			AlertDialog.Builder builder = new AlertDialog.Builder(controller.activity);
			builder.setPositiveButton(Strings.save, new ExitSaveListener(controller));
			builder.setNeutralButton(Strings.cancel, new ExitCancelListener(controller));
			builder.setNegativeButton(Strings.discard, new ExitDiscardListener(controller));
			builder.setMessage(Strings.saveChangesMessage);
			builder.show();
		} else {
			controller.activity.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			initEffect(savedInstanceState);
		} catch (EffectException e) {
			// The user never sees a half-built effect screen; the activity closes instead.
			finish();
		}
	}
}
