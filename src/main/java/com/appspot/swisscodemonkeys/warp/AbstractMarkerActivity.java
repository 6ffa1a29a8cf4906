/*
 * This is the base for marker-editing screens built around a croppable marker view. onCreate gets
 * the MarkerPresenter from the subclass, sets up the layout and a disabled done button, and
 * configures the marker view. setImage later loads a bitmap, markers and a crop rectangle, and
 * enables the done button. The presenter is resumed with the activity.
 */
package com.appspot.swisscodemonkeys.warp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import appbrain.internal.ev;

import cmn.SCMActivity;

import com.appspot.swisscodemonkeys.res.Ids;
import com.appspot.swisscodemonkeys.res.Layouts;
import com.appspot.swisscodemonkeys.warp.helpers.CropRect;
import com.appspot.swisscodemonkeys.warp.helpers.CroppableMoveMarkerView;
import com.appspot.swisscodemonkeys.warp.helpers.Marker;

import java.util.List;

public abstract class AbstractMarkerActivity extends SCMActivity implements MarkerHost {

	private static final String TAG = AbstractMarkerActivity.class.getSimpleName();

	protected TextView doneButton;
	MarkerPresenter presenter;
	protected CroppableMoveMarkerView markerView;

	protected abstract MarkerPresenter createPresenter();

	@Override
	public final void enableCropping() {
		markerView.setCropEnabled(true);
	}

	/**
	 * The view's crop edges are floats and are rounded to ints, so 10.5 becomes 11 and 10.4
	 * becomes 10.
	 */
	@Override
	public final CropRect getCropRect() {
		CropRect r = new CropRect();
		r.left = Math.round(markerView.cropLeft);
		r.top = Math.round(markerView.cropTop);
		r.right = Math.round(markerView.cropRight);
		r.bottom = Math.round(markerView.cropBottom);
		return r;
	}

	@Override
	public final void setImage(Bitmap b, List<Marker> markers, CropRect cropRect) {
		markerView.setBitmap(b);
		// Existing markers are removed first, so the view shows only the given list.
		markerView.clearMarkers();
		for (Marker m : markers) {
			markerView.addMarker(m);
		}

		markerView.setCropLeft(cropRect.left);
		markerView.setCropTop(cropRect.top);
		markerView.setCropRight(cropRect.right);
		markerView.setCropBottom(cropRect.bottom);

		// Done is clickable only once an image is loaded.
		doneButton.setEnabled(true);

		// Runs after all four crop edges are set, so the crop uses the new rectangle.
		markerView.applyCrop();

		markerView.setMarkerPresenter(presenter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ev.a(this);
		vw.ActivityHelper.init(this);

		// The presenter is created before the views exist; setImage later hands the same
		// presenter to the marker view.
		presenter = createPresenter();

		setLayout();
		doneButton = (TextView) findViewById(Ids.doneButton);
		doneButton.setEnabled(false);
		doneButton.setOnClickListener(new DoneClickListener(this));

		// Runs before markerView is looked up, so subclass overrides see markerView as null here.
		setupExtras();

		markerView = (CroppableMoveMarkerView) findViewById(Ids.markerView);
		markerView.setBorder(0, 0, 0, 0);
		markerView.setZoomToCrop(true);
		// No crop edge lengths are given; the view gets a minimum crop size of 50.
		markerView.setMinCropSize(50);
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.resume();
	}

	protected void setLayout() {
		setContentView(Layouts.marker);
	}

	protected void setupExtras() {
	}

}
