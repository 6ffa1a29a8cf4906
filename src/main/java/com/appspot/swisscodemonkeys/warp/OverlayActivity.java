/*
 * Lets the user place overlay images on the session's picture and stores them in the session.
 * Markers are OverlayMarkers on the MoveMarkerView, whose display follows currentMode, set by the
 * warped and single-position toggles. saveOverlays turns every marker back into a WarpEffectItem,
 * hands the list to the session and finishes the activity.
 */
package com.appspot.swisscodemonkeys.warp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Gallery;

import cmn.SCMApp;

import java.util.ArrayList;
import java.util.List;

public class OverlayActivity extends SCMApp {
  
  private static final String TAG = OverlayActivity.class.getSimpleName();
  
  Session session;
  MoveMarkerView warpView;
  boolean showWarped;
  boolean singlePosition;
  
  private Button deleteButton;
  private Button toggleOrigButton;
  private Button toggleSingleButton;

  private Button saveButton;
  private Gallery overlayGallery;
  OverlayAdapter overlayAdapter;
  
  private void addOverlay(WarpEffectItem item) {
    float[] values = new float[9];
    item.getTransform(0).getValues(values);
    // values[2] and values[5] hold the matrix translation
    float x = values[2] + item.getBitmap().getWidth() / 2f;
    float y = values[5] + item.getBitmap().getHeight() / 2f;
    OverlayMarker overlay = new OverlayMarker(item.getType(), item.getBitmap(), x, y,
        item.getStartAlpha(), item.getEndAlpha(), currentMode());
    warpView.addMarker(overlay);
    warpView.invalidate();
  }
  
  private void setShowWarped(boolean showWarped) {
    this.showWarped = showWarped;
    // Every marker is set to the new mode, and the button label names the view a press switches
    // to.
    warpView.setBitmap(this.showWarped ? session.getWarpedBitmap() : session.getOriginalBitmap());
    refreshOverlays();
    warpView.invalidate();
    toggleOrigButton.setText(showWarped ? "original" : "warped");
  }
  
  final void setSinglePosition(boolean singlePosition) {
    this.singlePosition = singlePosition;
    refreshOverlays();
    warpView.invalidate();
    toggleSingleButton.setText(singlePosition ? "from-to" : "single");
  }
  
  private void saveOverlays() {
    List overlays = new ArrayList();
    for (Marker marker : (List<Marker>) warpView.getMarkers()) {
      OverlayMarker overlay = (OverlayMarker) marker;
      Bitmap overlayBitmap = overlay.bitmap;
      float width = overlayBitmap.getWidth();
      float height = overlayBitmap.getHeight();
      // Undoes addOverlay by taking half the bitmap size off the center to get the top-left corner
      // again.
      Position from = new Position(overlay.position[0] - width / 2, overlay.position[1] - height / 2);
      WarpEffectItem item;
      // Single-position overlays use the same position as both start and end.
      if (overlay.isSinglePosition()) {
        item = new WarpEffectItem(overlay.type, from, from,
            overlay.startAlpha, overlay.endAlpha, getResources());
      } else {
        Position to = new Position(overlay.targetPosition[0] - width / 2,
            overlay.targetPosition[1] - height / 2);
        item = new WarpEffectItem(overlay.type, from, to,
            overlay.startAlpha, overlay.endAlpha, getResources());
      }
      overlays.add(item);
    }
    session.setOverlays(overlays);
    finish();
  }
  
  private void refreshOverlays() {
    for (Marker marker : (List<Marker>) warpView.getMarkers()) {
      OverlayMarker overlay = (OverlayMarker) marker;
      overlay.setMode(currentMode());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.overlay_activity);
    session = ((WarpApplication) getApplication()).getSession();

    warpView = (MoveMarkerView) findViewById(R.id.image);
    warpView.initView();
    List overlays = new ArrayList();
    // The session's overlay list is replaced by an empty one on entry.
    session.setOverlays(overlays);

    deleteButton = (Button) findViewById(R.id.delete);
    deleteButton.setOnClickListener(new DeleteOverlayClickListener(this));

    toggleOrigButton = (Button) findViewById(R.id.toggleOrigWarped);
    toggleOrigButton.setOnClickListener(new ToggleWarpedClickListener(this));
    
    toggleSingleButton = (Button) findViewById(R.id.toggleSinglePosition);
    toggleSingleButton.setOnClickListener(new ToggleSinglePositionClickListener(this));

    saveButton = (Button) findViewById(R.id.save);
    saveButton.setOnClickListener(new SaveOverlaysClickListener(this));

    // These calls set button labels, so they must come after the buttons are found.
    setShowWarped(true);
    setSinglePosition(true);
    overlayGallery = (Gallery) findViewById(R.id.overlays);
    overlayAdapter = new OverlayAdapter(this);

    // The gallery holds a single CHIN item at a fixed position, fading from alpha 0 to 255.
    List overlayList = new ArrayList();
    Position overlayPoint = new Position(78, 291);
    overlayList.add(new WarpEffectItem(OverlayType.CHIN,
        overlayPoint, overlayPoint, 0, 255, getResources()));
    overlayAdapter.items = overlayList;

    overlayGallery.setOnItemClickListener(new OverlaySelectedListener(this));
    overlayGallery.setAdapter(overlayAdapter);
  }
  
  final DisplayMode currentMode() {
    // Single-position mode overrides the warped or original choice; with showWarped false and
    // singlePosition true, the result is SINGLE_POSITION.
    DisplayMode mode = showWarped ? DisplayMode.WARPED : DisplayMode.ORIGINAL;
    if (singlePosition) {
      mode = DisplayMode.SINGLE_POSITION; 
    }
    return mode;
  }
  
  protected final void deleteSelected() {
    warpView.removeLastMarker();
    warpView.invalidate();
  }  
}
