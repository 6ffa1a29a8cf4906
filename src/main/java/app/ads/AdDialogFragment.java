/*
 * Hosts an ad screen in a translucent, non-full-screen dialog and forwards the fragment's
 * lifecycle to a ScreenController. The controller builds the content in onCreateView, and
 * BaseScreen.wrapWithBorder frames it. It is paused, resumed and destroyed in step with the
 * fragment. The fragment answers the ScreenHost questions: context, closing and done state, and
 * close. On a configuration change, the dialog's content is rebuilt from the current screen view.
 * When the state is saved, the controller's start time and the screen's own state are written.
 */
package app.ads;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appbrain.AppBrainActivity;

import app.core.ActivityHelper;

@TargetApi(14)
public final class AdDialogFragment extends DialogFragment implements BaseScreen.ScreenHost {
	/**
	 * Holds the current screen and its start time; both may be read before create has run, so
	 * callers check screen for null.
	 */
	public final BaseScreen.ScreenController dialogHelper =
			new BaseScreen.ScreenController();

	@Override
	public final Context getContext() {
		return getActivity();
	}

	@Override
	public final boolean isFullScreen() {
		return false;
	}

	@Override
	public final boolean isClosing() {
		// Reports closing as soon as the fragment is no longer attached to an activity.
		return !isAdded();
	}

	@Override
	public final boolean isDone() {
		// When the hosting activity is gone, the same arguments are handed to
		// AppBrainActivity.start so the ad can continue there, and true tells the caller this host
		// is finished.
		if (ActivityHelper.isDead(getActivity())) {
			AppBrainActivity.start(getActivity(), getArguments());
			return true;
		}
		return false;
	}

	@Override
	public final void close() {
		// Allowing state loss lets close run even after the activity has saved its state, where a
		// plain dismiss would throw.
		dismissAllowingStateLoss();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Dialog dialog = getDialog();
		BaseScreen screen = dialogHelper.screen;
		View view;
		if (screen == null) {
			view = null;
		} else {
			view = screen.getContentView();
		}
		if (dialog != null && view != null) {
			// The current content view is wrapped again so the border layout is rebuilt for the
			// new configuration; nothing happens before a dialog and a screen view both exist.
			dialog.setContentView(BaseScreen.wrapWithBorder(view));
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar) {
			@Override
			public final void onBackPressed() {
				// While the controller blocks back, the key press is swallowed and the dialog
				// stays open.
				if (!dialogHelper.isBackBlocked()) {
					super.onBackPressed();
				}
			}
		};
		AdRequests.setupDialog(dialog);
		return dialog;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return BaseScreen.wrapWithBorder(dialogHelper.create(this, savedInstanceState));
	}

	@Override
	public final void onDestroy() {
		// The controller is torn down before the fragment, while its view and activity are still
		// reachable.
		dialogHelper.destroy();
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		dialogHelper.pause();
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Resume runs after super.onResume, mirroring pause, which runs before super.onPause.
		dialogHelper.resume();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// The start time is written under "StartTime" next to whatever the screen saves, so both
		// travel in the same bundle.
		outState.putLong("StartTime", dialogHelper.startTime);
		BaseScreen screen = dialogHelper.screen;
		if (screen != null) {
			screen.onSaveState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onStop() {
		BaseScreen screen = dialogHelper.screen;
		if (screen != null) {
			// An impression is reported on each stop while a screen exists, not only once.
			BaseScreen.reportImpression(screen);
		}
		super.onStop();
	}
}
