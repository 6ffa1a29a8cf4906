package com.appspot.swisscodemonkeys.warp;

import android.os.Bundle;
import android.widget.Button;

import app.core.BaseHostActivity;
import app.gallery.ButtonClickListener;
import app.markers.CropContract;

import com.appspot.swisscodemonkeys.warp.helpers.CroppableMoveMarkerView;

/**
 * Screen for marking the face on the session's image and cropping it; Next hands the markers to
 * the presenter. Closes when the session holds no image.
 */
public abstract class MarkerActivity extends BaseHostActivity implements CropContract.CropView {

	public interface MarkerPresenter {
		void submitCrop();
	}

	public FaceEffectsMarkerPresenter presenter;
	public CroppableMoveMarkerView markerView;
	public Button nextButton;

	public abstract FaceEffectsMarkerPresenter createPresenter();

	public abstract void setContentLayout();

	public abstract void onViewsReady();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter exists before setContentLayout and onViewsReady, so both subclass hooks
		// may use it.
		presenter = createPresenter();
		setContentLayout();
		markerView = findViewById(R.id.marker_view);
		markerView.setZoomToCrop(true);
		// The crop cannot be made smaller than the 50 pixels that the crop step requires.
		markerView.setMinCropSize(50);
		nextButton = findViewById(R.id.next_button);
		nextButton.setOnClickListener(new ButtonClickListener(this));
		// Runs only after the marker view and Next button are set up.
		onViewsReady();
		if (!presenter.showMarkers()) {
			finish();
		}
	}
}
