/*
 * Presenter for the face-effect pack screen: it loads .warp effect files into the shared edit
 * session and routes to companion effect apps. The constructor builds preview helpers from the
 * inherited model and renderer and decodes two icon bitmaps. loadEffect reads a warp file, renders
 * its strokes and overlays through the engine, and copies the results into the session, marking it
 * ready. launchOrInstall starts an ExportTask when the named package is installed, and otherwise
 * opens that package's store page.
 */
package app.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.appspot.swisscodemonkeys.warp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import app.core.PackageInfoProvider;
import app.cache.EditSession;
import app.editor.ImageSaver;
import app.face.FaceWarpEffect;
import app.face.WarpLoader;
import app.proto.WarpFile;
import app.proto.WarpSequence;

public final class EffectPackLoader extends EditorPresenter {
  /**
   * Read-only map from bundled effect file names to numeric ids, built once when the class loads.
   */
  public static final Map<String, Integer> EFFECT_IDS;
  public final PreviewAdapter previewAdapter;
  public final Bitmap baldIconBitmap;
  public final Bitmap oldIconBitmap;
  public final EditSession settings;
  public final Activity context;
  public final TypefaceEffectInfo effectInfo;
  public final ImageSaver imageSaver;
  public final TemplateRenderer previewRenderer;
  public final ActivityHolder activityHolder;
  public int warpMode = 2;

  /**
   * Cancelled and cleared by stopTimer.
   */
  public Timer timer;

  static {
    HashMap<String, Integer> effectIds = new HashMap<String, Integer>();
    effectIds.put("fat2.warp", 1);
    effectIds.put("fatXL.warp", 2);
    effectIds.put("happy.warp", 3);
    effectIds.put("alien.warp", 4);
    effectIds.put("bald2.warp", 5);
    effectIds.put("mohawk.warp", 6);
    effectIds.put("nose.warp", 7);
    effectIds.put("mouth.warp", 8);
    EFFECT_IDS = Collections.unmodifiableMap(effectIds);
  }

  public EffectPackLoader(
      Activity activity, WarpCallback callback, ActivityHolderBase hostProvider)
  {
    super(activity, callback);
    // Throws ClassCastException unless hostProvider is an ActivityHolder.
    activityHolder = (ActivityHolder) hostProvider;
    settings = model;
    Bitmap bitmap = settings.bitmap;
    // The inherited storage must be a TypefaceEffectInfo or this cast throws.
    effectInfo = (TypefaceEffectInfo) storage;
    previewRenderer = new TemplateRenderer(activity, renderer, bitmap, settings.getFaceParams());
    previewAdapter = new PreviewAdapter(activity);
    context = activity;
    imageSaver = new ImageSaver(activity);
    Resources resources = activity.getResources();
    oldIconBitmap = BitmapFactory.decodeResource(resources, R.drawable.old_icon);
    baldIconBitmap = BitmapFactory.decodeResource(resources, R.drawable.bald_icon);
  }

  /**
   * Origin type 1 reads from the app's assets; any other type passes a null AssetManager to
   * loadWarp. If loadWarp throws IOException, the session is left untouched, because it is written
   * only after loading and rendering.
   */
  public final void loadEffect(PreviewAdapter.EffectOrigin effectOrigin)
    throws IOException
  {
    // Origin type 1 means the effect is bundled in the assets.
    AssetManager assetManager =
        effectOrigin.type == 1 ? context.getAssets() : null;

    WarpFile warpFile = renderer.loadWarp(assetManager, effectOrigin.name);
    // A fresh sequence holding only this file's strokes, so strokes from a previous effect do not
    // carry over.
    WarpSequence.Builder paramBuilder = WarpSequence.newBuilder();
    paramBuilder.instance.strokes.addAll(warpFile.strokes);
    ArrayList overlays =
      WarpLoader.toFaces(context.getApplicationContext(), warpFile.overlays);

    FaceWarpEffect warpEffect = this.engine;
    WarpLoader.renderWarp(paramBuilder, overlays, warpEffect);
    EditSession settings = model;
    settings.steps = paramBuilder;
    settings.displacement = warpEffect.getDisplacement();
    // Copies the engine's overlay list so later changes to that list do not alter the session.
    settings.overlays = new ArrayList<>(warpEffect.overlays);
    settings.ready = true;
    settings.name = effectOrigin.name;
    // Example: "fat2.warp" becomes "fat2", since 5 is the length of ".warp".
    if (settings.name.endsWith(".warp")) {
      settings.name =
          settings.name.substring(0, settings.name.length() - 5);
    }
  }

  /**
   * Does nothing when no timer is running. Clearing the field lets a new timer be assigned later.
   */
  public final synchronized void stopTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   * Any exception, whether from the package lookups or from starting the task, is swallowed, so a
   * failure leaves the screen unchanged and shows no message.
   */
  public final void launchOrInstall(String packageName) {
    try {
      if (PackageInfoProvider.getPackageInfo(packageName) != null) {
        if ("com.appspot.swisscodemonkeys.bald".equals(packageName)) {
          PackageInfo packageInfo = PackageInfoProvider.getPackageInfo(packageName);
          boolean isOutdated;
          // For the bald package, ExportTask gets true when the package info is missing or its
          // versionCode is below 6. Every other installed package gets false.
          isOutdated = packageInfo == null || packageInfo.versionCode < 6;
          if (isOutdated) {
            new ExportTask(this, true, packageName).execute(new Void[0]);
            return;
          }
        }

        new ExportTask(this, false, packageName).execute(new Void[0]);
      } else {
        openMarketPage(packageName);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Opens the store listing with a referral query. startActivity throws ActivityNotFoundException
   * if nothing handles market URIs; this method does not catch it, but launchOrInstall does.
   */
  public final void openMarketPage(String packageName) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("market://details?id=" + packageName
        + "&referrer=utm_source%3Dwarp%26utm_medium%3Dapp%26utm_campaign%3Dwarp"));
    context.startActivity(intent);

    // Only the bald and old packages get an install hint toast.
    if ("com.appspot.swisscodemonkeys.bald".equals(packageName)) {
      Toast.makeText(context, R.string.install_bald_toast, Toast.LENGTH_LONG).show();
    } else if ("com.appspot.swisscodemonkeys.old".equals(packageName)) {
      Toast.makeText(context, R.string.install_old_toast, Toast.LENGTH_LONG).show();
    }
  }
}
