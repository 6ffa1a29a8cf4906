/*
 * Lets the user choose an image from the gallery, the camera or optional in-app picker activities,
 * then hands it to this app's SELECT_PHOTO activity. onCreate wires the buttons, binds each picker
 * by class name, and may start one source at once from the LAUNCH extra. onActivityResult turns
 * the result into a URI, or into a bitmap for a camera fallback, and relaunches SELECT_PHOTO. Each
 * URI returned is stored in default preferences and shown as a thumbnail by onResume. photoPath
 * survives recreation through the instance state so a camera result can still be found.
 */
package com.appspot.swisscodemonkeys.imagepick;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cmn.EditorCompat;
import cmn.SCMApp;

import com.appspot.swisscodemonkeys.image.BitmapLoader;
import com.appspot.swisscodemonkeys.resources.LayoutIds;
import com.appspot.swisscodemonkeys.resources.ViewIds;

import java.io.File;

import tracking.Tracker;

@TargetApi(4)
public class ImagePickerActivity extends SCMApp {

  protected BitmapLoader imageLoader;
  
  protected String photoPath;
  /**
   * Size limit handed to loadBitmap for the preview thumbnail in onResume.
   */
  protected int previewSize = 64;
  protected ImageView previewView;
  protected TextView titleView;
  protected PickerButton facebookPicker; 
  protected PickerButton galleryPicker;
  protected View galleryButton;
  protected View cameraButton;
  protected View previewImage;
  protected View previewContainer;
  protected Uri lastImageUri;
  
  protected final void pickFromGallery() {
    imageLoader.startGalleryPick();
    Tracker.trackEvent("pick_image", "button", "gallery", 1);
  }

  protected final void takePhoto() {
    photoPath = imageLoader.createCameraPath();
    Tracker.trackEvent("pick_image", "button", "camera", 1);
  }

  /**
   * Builds an intent limited to this package and copies every extra of the given intent onto it.
   */
  private void launchSelectPhoto(Intent original) {
    Intent intent = new Intent("com.appspot.swisscodemonkeys.SELECT_PHOTO");
    intent.setPackage(getPackageName());
    intent.putExtras(original);
    startActivity(intent);
  }
  
  /**
   * The original extras are copied after "uri", so an extra of the same name in the original wins.
   */
  private void returnImage(Uri imageUri, Intent original) {
    Intent data = new Intent();
    data.putExtra("uri", imageUri);
    if (original != null) {
      data.putExtras(original);
    }
    launchSelectPhoto(data);
    // Save the last successfully used imageUri for preview.
    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
    edit.putString("lastImageUri", imageUri.toString());
    EditorCompat.getInstance().apply(edit);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result other than RESULT_CANCELED is handled, so custom result codes count as success.
    if (resultCode != RESULT_CANCELED) {
      switch (requestCode) {
        case 1:
          // Code 1 is the one bindPicker gives the internal gallery, so its whole result intent is
          // forwarded along with the URI.
          returnImage(data.getData(), data);
          break;
        case 100:
          returnImage(data.getData(), null);
          break;
        case 101:
          // photoPath comes from takePhoto or from the restored instance state; without it the
          // camera result is dropped.
          if (photoPath != null) {
            File photoFile = new File(photoPath);
            boolean exists = false;
            try {
              exists = photoFile.exists() && photoFile.canRead();
            } catch (SecurityException e) {
              // Treat an inaccessible file as missing.
              e.printStackTrace();
            }
            // A missing or unreadable file, including one hidden by a SecurityException, falls
            // through to the bitmap in the result's "data" extra. That bitmap is sent as "bitmap"
            // instead of a URI.
            if (exists) {
              try {
                returnImage(Uri.fromFile(photoFile), null);
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              if (data != null && data.getExtras() != null) {
                Bitmap photo = (Bitmap) data.getExtras().getParcelable("data");
                Intent intent = new Intent();
                intent.putExtra("bitmap", photo);
                launchSelectPhoto(intent);
              }
            }
          }
          break;
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    window.setFormat(PixelFormat.RGBA_8888);

    imageLoader = BitmapLoader.getInstance(this);

    // requestWindowFeature must run before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Tracker is set up before the LAUNCH switch below, which can reach trackEvent through
    // pickFromGallery or takePhoto.
    Tracker.init(this);

    setContentView(LayoutIds.image_picker);
    titleView = (TextView) findViewById(ViewIds.title);
    previewView = (ImageView) findViewById(ViewIds.preview);
    galleryButton = findViewById(ViewIds.gallery_button);
    cameraButton = findViewById(ViewIds.camera_button);
    facebookPicker = new PickerButton(findViewById(ViewIds.facebook_picker));
    galleryPicker = new PickerButton(findViewById(ViewIds.gallery_picker));
    previewImage = (ImageView) findViewById(ViewIds.last_image);
    previewContainer = findViewById(ViewIds.last_image_container);

    galleryButton.setOnClickListener(new GalleryClickListener(this));
    cameraButton.setOnClickListener(new CameraClickListener(this));
    previewImage.setOnClickListener(new PreviewClickListener(this));
    
    // The Facebook picker gets a null request code, while the internal gallery gets 1, the code
    // onActivityResult answers.
    bindPicker(facebookPicker, "com.appspot.swisscodemonkeys.facebook.FacebookPickImageActivity", "facebook", null);
    bindPicker(galleryPicker, "com.appspot.swisscodemonkeys.gallery.view.DefaultGalleryActivity", "internal_gallery", 1);
    
    // If LaunchTarget extra is set, try to launch the provided activity.
    if (getIntent().hasExtra("com.appspot.swisscodemonkeys.LAUNCH")) {
      LaunchTarget type = (LaunchTarget) getIntent().getSerializableExtra(
          "com.appspot.swisscodemonkeys.LAUNCH");
      // Each case does what the matching button would do.
      switch (type) {
        case PICK_IMAGE:
          pickFromGallery();
          break;
        case CAMERA:
          takePhoto();
          break;
        case FACEBOOK:
          facebookPicker.launch();
          break;
        case INTERNAL_GALLERY:
          galleryPicker.launch();
          break;
      }    
    }
  }

  /**
   * Looks the activity class up by name, so a picker whose class cannot be loaded is hidden
   * instead of failing; its listener is then never set.
   */
  private void bindPicker(PickerButton pickerButton, String className, String name, Integer requestCode) {
    try {
      Class cls = Class.forName(className);
      Intent intent = new Intent(this, cls);
      LaunchClickListener listener = new LaunchClickListener(this, requestCode,
          intent, name);
      pickerButton.view.setOnClickListener(listener);
      pickerButton.listener = listener;
    } catch (ClassNotFoundException e) {
      pickerButton.view.setVisibility(View.GONE);
    }
  }
  
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    photoPath = savedInstanceState.getString("photoPath");
  }


  @Override
  protected void onResume() {
    super.onResume();
    // Restore the last successfully used imageUri, if it exists.
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    String uriString = pref.getString("lastImageUri", "");
    // An empty string, the default when nothing was stored, means no preview.
    if (uriString.length() > 0) {
      lastImageUri = Uri.parse(uriString);
    } else {
      lastImageUri = null;
    }
    Bitmap bitmap = null;
    if (lastImageUri != null) {
      bitmap = imageLoader.loadBitmap(lastImageUri, previewSize);
    }
    // Show the bitmap in case it exists.
    if (bitmap != null) {
      ((ImageView) previewImage).setImageBitmap(bitmap);
    }
    // The container is hidden when no URI was stored or loadBitmap gave null; an older bitmap
    // stays in the view but unseen.
    previewContainer.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
  }
  

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("photoPath", photoPath);
  }
}
