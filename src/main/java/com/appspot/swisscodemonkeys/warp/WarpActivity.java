/*
 * Edits a warp mesh of brush strokes over the session image, with one toolbar button per deform
 * type and the current tool highlighted. Touches go to TouchListener, and redraws are debounced
 * through a Timer. Loading, applying and saving run as background tasks behind a progress dialog
 * kept in progressDialog. renderWarp merges nearby mesh points and replays them on a Warper, which
 * also drives the optional two-image preview toggled from the options menu. Back navigation asks
 * to save when the session reports changes.
 */
package com.appspot.swisscodemonkeys.warp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cmn.DrawableUtil;
import cmn.SCMApp;

import com.appspot.swisscodemonkeys.effects.app.TouchImageView;
import com.appspot.swisscodemonkeys.image.ImageLoader;
import com.appspot.swisscodemonkeys.image.effects.ImageEffects;
import com.appspot.swisscodemonkeys.warp.proto.DeformType;
import com.appspot.swisscodemonkeys.warp.proto.Landmark;
import com.appspot.swisscodemonkeys.warp.proto.WarpMesh;
import com.appspot.swisscodemonkeys.warp.proto.WarpMeshBuilder;
import com.appspot.swisscodemonkeys.warp.proto.WarpPoint;
import com.appspot.swisscodemonkeys.warp.proto.WarpPointBuilder;
import com.appspot.swisscodemonkeys.warp.proto.WarpSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import com.appspot.swisscodemonkeys.warp.Tracker;

public class WarpActivity extends SCMApp {

  private static final String TAG =
    WarpActivity.class.getSimpleName();
  
  WarpAdapter warpAdapter;

  protected TouchImageView imageView;

  Gallery gallery;

  Handler handler;

  Warper warper;

  float displayDensity;

  private boolean busy = false;

  private boolean modified = false;

  /**
   * The current deform type; refreshToolButtons highlights the button whose type equals it.
   */
  protected DeformType tool = DeformType.DEFORM_MOVE;

  /**
   * Holds one ToolButton entry for each button created by addToolButton.
   */
  private List toolButtons = new ArrayList();

  /**
   * Cycled from the options menu through 40, 50 and 60.
   */
  private float brushRadius = 40.0F;

  private Timer timer;

  /**
   * Empty settings, returned for the identity effect name instead of loading a file.
   */
  private static final WarpSettings identityWarp =
    WarpSettings.newBuilder().build();

  private ImageLoader imageLoader;

  ImageView preview1;
  ImageView preview2;
  boolean showingPreview = false;
  Bitmap example1, example2;
  
  ProgressDialog progressDialog;

  Session session;

  /**
   * Taken from the session in onCreate, so edits made here change the session's own mesh.
   */
  WarpMeshBuilder warpData;

  // Merge points which are close together to a single one.
  private static WarpMeshBuilder mergeNearbyPoints(WarpMeshBuilder original) {
    // The first point is copied unchanged, and later points are gathered into runs that each
    // become one point. A run ends when it holds six points, when the next point is more than 10
    // units from the previous one (squared distance over 100), or when the deform type changes.
    // Example with one type: (0,0), (3,4), (6,8), (30,8) yield (0,0), then (4,6) with power 2,
    // then (30,8) with power 1.
    WarpMeshBuilder merged = WarpMesh.newBuilder();
    // An empty mesh is returned as is, since getPoint(0) below needs at least one point.
    if (original.getPointCount() == 0) {
      return original;
    }
    // Use the first point.
    WarpPoint last = original.getPoint(0);
    merged.addPoint(last);
    List group = new ArrayList();
    for (int index = 1; index < original.getPointCount(); index++) {
      WarpPoint point = original.getPoint(index);
      int dx = last.getX() - point.getX();
      int dy = last.getY() - point.getY();
      // The size check skips the flush on the first pass, when the group is still empty.
      if ((group.size() > 0) &&
          (group.size() >= 6 ||
           (dx * dx + dy * dy > 100) ||
              // Check that the deform type is the same.
              (point.getType() != last.getType()))) {
        merged.addPoint(averageGroup(group));
        group.clear();
      }
      last = point;
      group.add(point);
    }
    // Flushes the last run, which the loop never closes.
    if (group.size() > 0) {
      merged.addPoint(averageGroup(group));
    }
    return merged;
  }

  // Combine a group into one point: average position and radius,
  // summed direction, and the group size as power.
  static private WarpPointBuilder averageGroup(List group) {
    // Sums every field into the builder, then divides x, y and radius by the group size; dx and dy
    // keep their sums. The group must hold at least one point, because group.get(0) supplies the
    // type.
    WarpPointBuilder average = WarpPoint.newBuilder();
    average.setType(((WarpPoint) group.get(0)).getType());
    for (Iterator it = group.iterator(); it.hasNext(); ) {
      WarpPoint point = (WarpPoint) it.next();
      average.setX(average.getX() + point.getX());
      average.setY(average.getY() + point.getY());
      average.setDx(average.getDx() + point.getDx());
      average.setDy(average.getDy() + point.getDy());
      average.setRadius(average.getRadius() + point.getRadius());
    }
    // Power is the number of merged points, so a run of six carries power 6.
    average.setPower(group.size());
    average.setX(average.getX() / group.size());
    average.setY(average.getY() / group.size());
    average.setRadius(average.getRadius() / group.size());
    return average;
  }

  /**
   * Replays a mesh on the warper's current image and returns the result. Point coordinates are in
   * the default face's space. The matrix maps them to the warper's size: positions through
   * mapPoints, directions through mapVectors so translation does not apply, and radii through
   * mapRadius. All deform calls happen between begin and end, and the result is read after end.
   */
  static protected Bitmap renderWarp(WarpMeshBuilder mesh,
      Warper warper) {
    // Create a matrix that takes the image size
    // from the input bitmap to the warper size.
    warper.begin();
    final Matrix matrix = new Matrix();
    final int warperWidth = warper.getSize();
    Warper.setupMatrix(matrix, Constants.DEFAULT_FACE,
        warperWidth);
    final float[] position = new float[2];
    final float[] direction = new float[2];
    // Only the local parameter is reassigned; the caller's builder keeps its points.
    mesh = mergeNearbyPoints(mesh);
    Iterator it = mesh.getPointList().iterator();
    while (it.hasNext()) {
      WarpPoint point = (WarpPoint) it.next();
      // Map the position and direction of the warp
      // to the size in which we render the preview.
      position[0] = point.getX();
      position[1] = point.getY();
      matrix.mapPoints(position);
      direction[0] = point.getDx();
      direction[1] = point.getDy();
      matrix.mapVectors(direction);
      // The float radius is truncated to an int.
      int radius =
        (int) matrix.mapRadius(point.getRadius());
      
      int power = point.getPower();
      if (power == 0) {
        // Points without a power get the lowest one.
        power = 1;
      }
      warper.deform((int) position[0], (int) position[1],
          (int) direction[0], (int) direction[1],
          power, radius, warper.getPixels(),
          warper.getOffsetsX(), warper.getOffsetsY(),
          point.getType(), false);

    }
    warper.end();
    
    return warper.getResult();
  }

  private void addToolButton(LinearLayout container,
      DeformType toolType) {
    // A type without an icon is logged and gets no button.
    final int res;
    switch (toolType) {
    case DEFORM_UNDO:
      res = R.drawable.ic_eraser3;
      break;
    case DEFORM_MOVE:
      res = R.drawable.ic_push;
      break;
    case DEFORM_GROW:
      res = R.drawable.ic_bloat;
      break;
    case DEFORM_SHRINK:
      res = R.drawable.ic_pucker;
      break;
    case DEFORM_SWIRL_CW:
      res = R.drawable.ic_twirl_right;
      break;
    case DEFORM_SWIRL_CCW:
      res = R.drawable.ic_twirl_left;
      break;
    default:
      res = -1;
    }
    if (res == -1) {
      Log.w(TAG, "icon res-id == -1 for type: " + toolType);
      return;
    }
    ImageButton button = new ImageButton(this);
    button.setImageResource(res);
    button.setBackgroundResource(R.drawable.slider_button_background);
    button.setOnClickListener(new ToolClickListener(this, toolType));
    LinearLayout.LayoutParams layoutParams =
      new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.FILL_PARENT);
    // Weight 1 on every button spreads the row's spare width evenly across them.
    layoutParams.weight = 1;
    container.addView(button, layoutParams);
    toolButtons.add(new ToolButton(button, toolType));
    // Refreshing after each add gives the new button the right background at once.
    refreshToolButtons();
  }

  final void refreshToolButtons() {
    for (Iterator iter = toolButtons.iterator(); iter.hasNext();) {
      ToolButton button = (ToolButton) iter.next();
      if (button.type == tool) {
        // The selected tool gets a semi-transparent black background; the others get the normal
        // button drawable back.
        button.imageButton.setBackgroundColor(0x88000000);
      } else {
        button.imageButton.setBackgroundResource(R.drawable.slider_button_background);
      }
    }
  }

  // Shows a progress dialog and applies the named warp in the background.
  static void applyEffect(WarpActivity activity, String name, boolean inAssets) {
    // Kept in the shared progressDialog field, which saveImage and onResume also overwrite.
    activity.progressDialog = Geometry.showProgress(activity, "calculating...");
    new ApplyWarpTask(activity, inAssets).execute(new String[] {name});
  }

  static void showAnimation(WarpActivity activity) {
    Intent intent = new Intent(activity, AnimationActivity.class);
    intent.putExtra("hideEditButtons", true);
    activity.startActivity(intent);
  }

  // Renders the current warp onto both example images.
  static void updatePreviews(WarpActivity activity) {
    // Each example is set with its own face before the same mesh is rendered, so both previews
    // show the warp on each face. This needs preview mode on, because warper, example1 and
    // example2 are only set there.
    activity.warper.setImage(activity.example1, Constants.EXAMPLE1_FACE);
    Bitmap first = renderWarp(activity.warpData, activity.warper);
    activity.preview1.setImageBitmap(first);
    activity.warper.setImage(activity.example2, Constants.EXAMPLE2_FACE);
    Bitmap second = renderWarp(activity.warpData, activity.warper);
    activity.preview2.setImageBitmap(second);
  }

  protected final WarpSettings loadDeformation(String path, boolean inAssets) {
    // The identity name is a marker that populateEffects adds first; no file stands behind it.
    if (path.equals("_identity_effect_.warp")) {
      return identityWarp;
    }
    // A trailing ".warp" is stripped, so "fat2.warp" loads "fat2". The asset manager is passed
    // only when inAssets is set, and null otherwise.
    return Session.loadSettings(path.endsWith(".warp") ? path.substring(0, path.length() - ".warp".length()) : path, inAssets ? getAssets() : null);
  }

  /**
   * Wraps each Landmark in a WarpEffectItem, keeping input order; every element must be a Landmark
   * or the cast fails.
   */
  protected final List toItems(List data) {
    List items = new ArrayList();
    for (Iterator it = data.iterator(); it.hasNext();) {
      Landmark elem = (Landmark) it.next();
      WarpEffectItem item = new WarpEffectItem(elem, getResources());
      items.add(item);
    }
    return items;
  }

  protected final void populateEffects(WarpAdapter adapter) {
    // Added before sorting, so identity stays ahead of all asset effects.
    adapter.addEffect("_identity_effect_.warp");
    // Sort keys for a few named effects, handed to WarpOrderComparator.
    Map prefixes = new HashMap();
    prefixes.put("fat2.warp", "01");
    prefixes.put("fatXL.warp", "02");
    prefixes.put("happy.warp", "02.5");
    prefixes.put("alien.warp", "02.55");
    prefixes.put("bald.warp", "03");
    prefixes.put("nose.warp", "04");
    try {
      AssetManager assets = getAssets();
      List forSort = new ArrayList();
      // Lists the assets root, and only names ending in ".warp" are kept.
      String[] assetNames = assets.list("");
      for (int i = 0; i < assetNames.length; i++) {
        String name = assetNames[i];
        if (name.endsWith(".warp")) {
          forSort.add(name);
        }
      }
      Collections.sort(forSort, new WarpOrderComparator(this, prefixes));
      Iterator it = forSort.iterator();
      while (it.hasNext()) {
        String name = (String) it.next();
        adapter.addEffect(name);
      }
    } catch (IOException e) {
      Log.w(TAG, e);
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Synchronized with scheduleTimer, so a cancel and a new schedule from different threads don't
   * interleave.
   */
  protected final synchronized void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  protected final synchronized void scheduleTimer() {
    // Cancelling first collapses a burst of calls into one RedrawTask, which runs 150 ms after the
    // last call.
    cancelTimer();
    timer = new Timer();
    timer.schedule(new RedrawTask(this), 150L);
  }

  protected final void saveImage() {
    progressDialog = Geometry.showProgress(this, "saving...");
    new SaveTask(this).execute();
  }

  @Override
  public void onBackPressed() {
    // With unsaved changes the user picks save, cancel, or leave without saving; otherwise back
    // behaves normally.
    if (session.isModified()) {
      AlertDialog.Builder b = new AlertDialog.Builder(this);
      b.setPositiveButton(R.string.yes, new SaveYesListener(this));
      b.setNeutralButton(R.string.cancel, new CancelListener(this));
      b.setNegativeButton(R.string.no, new NoListener(this));
      b.setMessage(R.string.save_image_question);
      b.show();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    displayDensity = metrics.density;
    WarpApplication app = (WarpApplication) getApplication();
    session = app.getSession();
    // The session has to be fetched first, because warpData comes from it.
    warpData = session.getWarpMesh();
    com.appbrain.a_2.a(this);
    this.handler = new Handler();

    setContentView(R.layout.warp_activity);
    imageView = (TouchImageView) findViewById(R.id.image);
    imageView.prepareImage();
    imageView.initView();
    imageLoader = ImageLoader.getInstance(this);

    LinearLayout itemList = (LinearLayout) findViewById(R.id.menu);
    // Cleared before the buttons are added again, so the list matches the new buttons.
    toolButtons.clear();
    // Toolbar order follows the order of these calls.
    addToolButton(itemList, com.appspot.swisscodemonkeys.warp.proto.DeformType.DEFORM_MOVE);
    addToolButton(itemList, com.appspot.swisscodemonkeys.warp.proto.DeformType.DEFORM_GROW);
    addToolButton(itemList, com.appspot.swisscodemonkeys.warp.proto.DeformType.DEFORM_SHRINK);
    addToolButton(itemList, com.appspot.swisscodemonkeys.warp.proto.DeformType.DEFORM_SWIRL_CCW);
    addToolButton(itemList, com.appspot.swisscodemonkeys.warp.proto.DeformType.DEFORM_SWIRL_CW);
    addToolButton(itemList, com.appspot.swisscodemonkeys.warp.proto.DeformType.DEFORM_UNDO);

    Button nextButton = (Button) findViewById(R.id.next);
    nextButton.setOnClickListener(new NextClickListener(this));
    Resources res = getResources();
    Drawable db = res.getDrawable(R.drawable.warp_next);
    nextButton.setBackgroundDrawable(DrawableUtil.createButtonBackground(db));
    imageView.setTouchListener(new TouchListener(this));
    
    preview1 = (ImageView) findViewById(R.id.admin_preview1);
    preview2 = (ImageView) findViewById(R.id.admin_preview2);
    
    Tracker.register(this);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret = true;
    // Ids 100 to 102 are handled here and return true without the superclass. Id 103, id 104 and
    // any other id return the superclass's result.
    if (item.getItemId() == 100) {
      final EditText nameInput = new EditText(this);
      new AlertDialog.Builder(this).setTitle("Name").setMessage("set name").setView(nameInput)
          .setPositiveButton("Ok", new SetNameListener(this, nameInput)).setNegativeButton("Cancel", null).show();
    } else if (item.getItemId() == 101) {
      session.saveFace(Constants.DEFAULT_FACE, new ResultCallback(this));
    } else if (item.getItemId() == 102) {
      Intent myIntent = new Intent(this, OverlayActivity.class);
      startActivity(myIntent);
    } else {
      if (item.getItemId() == 103) {
        // Cycles 40, 50, 60 and back to 40; any other value also resets to 40.
        if (brushRadius == 40) {
          brushRadius = 50;
        } else if (brushRadius == 50) {
          brushRadius = 60;
        } else {
          brushRadius = 40;
        }
        Toast.makeText(this, "New base radius: " + brushRadius, Toast.LENGTH_SHORT).show();
      } else if (item.getItemId() == 104) {
        showingPreview = !showingPreview;
        gallery.setVisibility(showingPreview ? View.GONE : View.VISIBLE);
        preview1.setVisibility(showingPreview ? View.VISIBLE : View.GONE);
        preview2.setVisibility(showingPreview ? View.VISIBLE : View.GONE);
        // Turning preview on builds a separate Warper and two example bitmaps scaled to 150;
        // turning it off drops them. updatePreviews depends on this state.
        if (showingPreview) {
          ImageLoader.getInstance(this);
          ImageEffects effects = new ImageEffects(this);
          warper = new Warper("admin", effects, 20);
          example1 = ImageLoader.loadBitmap(getResources(), 150, R.drawable.example1);
          example1 = effects.scaleToSize(example1, 150);
          example2 = ImageLoader.loadBitmap(getResources(), 150, R.drawable.example2);
          example2 = effects.scaleToSize(example2, 150);
        } else {
          warper = null;
          
          example1 = null;
          example2 = null;
        }
      }
      ret = super.onOptionsItemSelected(item);
    }
    return ret;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Both the preview and the full bitmap are needed; if either is missing the activity closes.
    if (session.getPreview() == null || session.getBitmap() == null) {
      finish();
    } else {
      // The renderer scale is reset to 1.0 on every resume.
      session.getRenderer().setScale(1.0f);
      // The cached preview shows right away while LoadTask runs behind the dialog.
      imageView.setImage(session.getPreview());
      progressDialog = Geometry.showProgress(this, "loading...");
      new LoadTask(this).execute();
    }
  }
}
