/*
 * Hosts the main photo-effects screen: it builds an EffectsView, an EffectsModel over the shared
 * ImageStore and an EffectsPresenter that ties them together, then lets the presenter handle the
 * launching intent. Menu choices open the history list, or render the current image for saving or
 * sharing. Results from the image picker (request 100) and the history list (request 1) come back
 * through onActivityResult into the presenter. A save shows progress dialog 1, and onBitmapReady
 * writes the file, records a history entry and closes that dialog. The last image name and effect
 * string are written to preferences through saveState.
 */
package com.appspot.swisscodemonkeys.effects.app;

import analytics.Analytics;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import chooser.ResolverActivity;

import cmn.SCMApp;
import cmn.SCMPreferenceActivity;

import com.appspot.swisscodemonkeys.R;
import com.appspot.swisscodemonkeys.effects.EffectsPresenter;
import com.appspot.swisscodemonkeys.effects.EffectsView;
import com.appspot.swisscodemonkeys.effects.EffectsModel;
import com.appspot.swisscodemonkeys.image.ImageStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import support.ui.ExitDialog;
import support.ui.SupportSetup;

/**
 * The main Activity for Photo Effects.
 *
 */
public class PhotoEffects extends SCMApp {
  /**
   * Created in onCreate; most other methods assume it is already set, so none of them may run
   * before onCreate.
   */
  protected EffectsPresenter presenter;
  MenuItem sendItem;
  Uri imageUri;
  private ImageStore imageStore;
  private ProgressDialog progressDialog;

  private boolean bitmapFailed = false;
  /**
   * Not assigned anywhere in this class, so the pause and resume calls below run only after
   * something else sets it.
   */
  private Lifecycle lifecycle;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set up AppBrain
    com.appbrain.b_2.a(this);
    SupportSetup.init();

    setup();
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    setTheme(R.style.app_theme);
    EffectsView view = new EffectsView(this);
    setContentView(view);

    // Set up the application controller.
    imageStore = ImageStore.getInstance(this);
    EffectsModel model = new EffectsModel(getApplicationContext(), imageStore);
    presenter = new EffectsPresenter(view, model);
    view.setPresenter(presenter);

    // Handle the intent
    presenter.handleIntent(this, getIntent());
    Analytics.start(this);
  }

  @Override
  public void onPause() {
    if (lifecycle != null) {
      lifecycle.pause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    if (lifecycle != null) {
      lifecycle.resume();
    }
    super.onResume();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    presenter.releaseMemory();
  }

  /**
   * The item ids are baseId plus an offset (0, 1, 2, 4), and onMenuItem subtracts baseId to get
   * that offset back. For example, with baseId 10, id 14 opens the settings.
   */
  @Override
  public final void createMenu(int baseId, Menu menu) {
    MenuItem item = null;
    item = menu.add(0, baseId + 0, 0, R.string.history);
    item.setIcon(android.R.drawable.ic_menu_recent_history);
    item = menu.add(0, baseId + 1, 0, R.string.save);
    item.setIcon(android.R.drawable.ic_menu_save);

    item = menu.add(0, baseId + 2, 0, R.string.share);
    // The Share item is kept so other code can reach it later; the other items are not kept.
    sendItem = item.setIcon(android.R.drawable.ic_menu_send);

    item = menu.add(0, baseId + 4, 0, getString(R.string.settings));
    item.setIcon(android.R.drawable.ic_menu_preferences);

    presenter.setMenuCallback(new MenuCallback(this));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled result from either request is ignored, so the current image and effects stay as
    // they are.
    if (resultCode != RESULT_CANCELED) {
      switch (requestCode) {
        case 100:
          // Kept in a field rather than a local so the URI is still there while dialog 2 waits for
          // an answer.
          imageUri = ImageStore.getImageUri(data);

          if (imageUri != null) {
            EffectsModel model = presenter.getModel();
            // With effects already applied, the user is asked through dialog 2 before the new
            // image is loaded; with an empty or null chain it loads at once.
            if (model.effectChain != null && model.effectChain.size() > 0) {
              showDialog(2);
            } else {
              presenter.loadImage(imageUri.toString());
              presenter.update();
            }
          }
          break;
        case 1:
          if (data.getExtras() != null) {
            // The history list returns the record id and a flag; when loadImage is false only the
            // effects are restored onto the current image.
            int effectId = data.getExtras().getInt("effect");
            boolean loadImage = data.getExtras().getBoolean("loadImage");
            HistoryDatabase store = new HistoryDatabase(this);
            store.open();
            SessionRecord record = store.getRecord(effectId);
            if (record != null) {
              presenter.setEffects(record.effects);
              if (loadImage) {
                presenter.loadImage(record.image);
              }
              presenter.update();
            }
            store.close();
          }
          break;
      }
    }
  }

  /**
   * Finishes a save that saveImage started. A null bitmap only shows an error and sets
   * bitmapFailed. Otherwise the bitmap is saved, and a history record is stored when the save
   * worked; then the result is either shared or shown as a toast. Dialog 1 is dismissed on both
   * paths.
   */
  protected final void onBitmapReady(boolean share, Bitmap bitmap) {
    if (bitmap == null) {
      String noBitmapMessage = getResources().getString(R.string.image_unavailable);
      Toast.makeText(this, noBitmapMessage, Toast.LENGTH_LONG).show();
      dismissDialog(1);
      bitmapFailed = true;
    } else {
      SharedPreferences preferences = PreferenceManager
          .getDefaultSharedPreferences(this);
      // Quality is kept as a string preference with default "95"; parseInt throws if it holds
      // anything that is not a number.
      String qualityString = preferences.getString(getResources().getString(
          R.string.pref_quality_key), "95");
      int quality = Integer.parseInt(qualityString);
      String url = imageStore.save(bitmap, quality, "Photo Effects");
      if (url != null) {
        EffectsModel model = presenter.getModel();
        HistoryDatabase historyStore = new HistoryDatabase(this);
        historyStore.open();
        SessionRecord record = new SessionRecord();
        record.type = "effect";
        record.effects = presenter.getEffects();
        record.image = model.imageName;
        // 100 dp in pixels, for example 200 px at density 2.0.
        int thumbnailSize = (int) (100 * getResources().getDisplayMetrics().density);
        Bitmap thumbnail = model.imageEffects.createThumbnail(bitmap, thumbnailSize);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        record.thumbnail = bos.toByteArray();
        try {
          bos.close();
        } catch (IOException e) {
          // no problem
        }
        historyStore.addRecord(record);
        historyStore.close();
      }

      if (share) {
        if (url != null) {

          String subject = preferences.getString(getResources().getString(
                  R.string.pref_subject_key),
              getResources().getString(R.string.pref_subject_default));
          String emailSig = preferences.getString(getResources().getString(
                  R.string.pref_signature_key),
              getResources().getString(R.string.pref_signature_default));
          if (emailSig.length() > 0) {
            // A non-empty signature gets the usual "-- " separator after blank lines; an empty one
            // is sent as-is.
            emailSig = "\n\n\n-- \n" + emailSig + "\n";
          }
          Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
          sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
          sendIntent.putExtra(Intent.EXTRA_TEXT, emailSig);
          sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
          sendIntent.setType("image/jpeg");
          sendIntent.putExtra("save_to_gallery", true);

          // The send intent is passed to ResolverActivity, which shows the choice of targets,
          // instead of being started directly.
          Intent chooserIntent = new Intent(this, ResolverActivity.class);
          chooserIntent.putExtra(Intent.EXTRA_INTENT, sendIntent);
          startActivity(chooserIntent);
        } else {
          String noSaveMessage = getResources().getString(R.string.save_failed);
          Toast.makeText(this, noSaveMessage, Toast.LENGTH_SHORT).show();
        }
      } else {
        String saveStatusMessage;
        if (url != null) {
          saveStatusMessage = getResources().getString(R.string.save_succeeded);
        } else {
          saveStatusMessage = getResources().getString(R.string.save_failed);
        }
        Toast.makeText(this, saveStatusMessage, Toast.LENGTH_SHORT).show();
      }
      // Recycled only after both the save and the thumbnail have used it; the bitmap must not be
      // drawn after this.
      bitmap.recycle();
      dismissDialog(1);
    }
  }

  @Override
  public final void onMenuItem(int baseId, int id) {
    switch (id - baseId) {
      case 0:
        Intent intent = new Intent(PhotoEffects.this, SessionHistory.class);
        this.startActivityForResult(intent, 1);
        break;
      case 1:
        saveImage(false);
        break;
      case 2:
        saveImage(true);
        break;
      case 4:
        SCMPreferenceActivity.a(this, Preferences.class);
        break;
    }
  }

  private void saveImage(boolean share) {
    // The progress dialog is opened before rendering starts and stays up until onBitmapReady
    // dismisses it.
    showDialog(1);
    this.presenter.renderImage(
        PreferenceManager.getDefaultSharedPreferences(this),
        new SaveCallback(this, share));
  }

  @Override
  public final void refresh() {
    presenter.update();
  }

  @Override
  public final boolean saveState(SharedPreferences.Editor ed) {
    String imageName = presenter.getModel().imageName;
    if (imageName == null) {
      imageName = "";
    }
    String lastFx = presenter.getEffects();
    ed.putString(LAST_IMAGE_KEY, imageName);
    ed.putString(LAST_FX_KEY, lastFx);

    return true;
  }

  @Override
  public void onBackPressed() {
    // The presenter gets the first chance to use Back; it returns true when it has handled it.
    if (presenter.handleBack()) {
      return;
    }

    SharedPreferences prefs = PreferenceManager
        .getDefaultSharedPreferences(this);
    // The exit prompt is off unless the preference is set; without it Back closes the activity at
    // once.
    if (prefs.getBoolean(
        getResources().getString(R.string.pref_exit_prompt_key), false)) {
      com.appbrain.b_2.a();
      ExitDialog.getInstance().show(this,
          getString(R.string.exit_title),
          getString(R.string.exit_message),
          getString(android.R.string.yes),
          new ExitDialogListener(this));
    } else {
      finish();
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
      case 1:
        String progressText = getResources().getString(R.string.saving);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(progressText);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot close it while a save is still running.
        progressDialog.setCancelable(false);
        dialog = progressDialog;
        break;

      case 2:
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ConfirmDialogListener listener = new ConfirmDialogListener(this);
        dialog = builder.setTitle(getResources().getString(R.string.new_image_title))
            .setMessage(getResources().getString(R.string.new_image_message))
            .setPositiveButton(R.string.new_image_positive, listener)
            .setNegativeButton(R.string.new_image_negative, listener)
            .setIcon(android.R.drawable.ic_dialog_info).create();
        break;
      // Any id other than 1 or 2 returns null.
      default:
        break;
    }
    return dialog;
  }

  /**
   * Strings for the last image and effects used last saved to preferences.
   */
  private static final String LAST_IMAGE_KEY = "image";
  private static final String LAST_FX_KEY = "lastFx";
}
