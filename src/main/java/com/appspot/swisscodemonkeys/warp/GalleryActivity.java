package com.appspot.swisscodemonkeys.warp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cmn.AppSettings;
import cmn.BackPressDialog;
import cmn.SCMApp;

import com.appspot.swisscodemonkeys.image.ImageLoader;
import com.appspot.swisscodemonkeys.warp.data.SavedWarp;
import com.appspot.swisscodemonkeys.warp.data.SavedWarpBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import com.appspot.swisscodemonkeys.warp.Tracker;

public class GalleryActivity extends SCMApp {
    private static final String TAG = GalleryActivity.class.getSimpleName();
    private ListView galleryList;
    private ImageButton pickImageButton;
    private ImageButton cameraButton;
    private ImageButton facebookButton;
    ImageLoader imageLoader;
    GalleryAdapter adapter;
    ProgressDialog progressDialog;
    String photoPath;
    Session warpStore;

    private static SavedWarp loadWarpFile(File file) {
        // Only files named warp_* are parsed. Any parse or read failure is logged and gives null,
        // so one bad file does not stop the gallery from loading.
        if (file.getName().startsWith("warp_")) {
            FileInputStream input = null;
            try {
                input = new FileInputStream(file);
                return SavedWarp.parseFrom(input);
            } catch (Exception e) {
                Log.w(TAG, e);
                return null;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        Log.w(TAG, e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Dismissal errors are swallowed and logged, because a dialog may no longer be attached when
     * it is dismissed.
     */
    protected static void dismissDialog(DialogInterface dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    private void showImage(Uri imageUri, Bitmap bitmap) {
        // A bitmap that is already in memory, such as the camera thumbnail, skips the asynchronous
        // load and its progress dialog.
        if (bitmap != null) {
            warpStore.setBitmap(bitmap);
            openSelectFace();
        } else {
            progressDialog = Geometry.showProgressDialog(this, "loading...");
            warpStore.loadImage(imageUri, new ImageLoadedListener(this));
        }
    }

    private Uri getPhotoUri() {
        if (photoPath != null) {
            File photoFile = new File(photoPath);
            try {
                // The photo file may not exist if the camera was cancelled or never wrote it, so
                // null is returned and the caller can fall back to the thumbnail.
                if (photoFile.exists() && photoFile.canRead()) {
                    return Uri.fromFile(photoFile);
                }
            } catch (SecurityException e) {
                Log.w(TAG, e);
            }
        }
        return null;
    }

    protected final void openItem(final GalleryItem item) {
        progressDialog = Geometry.showProgressDialog(this, "loading...");
        warpStore.loadItem(item, new ItemLoadedListener(this, item));
    }

    protected final void confirmDelete(final GalleryItem item) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Really delete this item?");
        alert.setPositiveButton("Yes", new ConfirmDeleteClickListener(this, item));
        alert.setNegativeButton("No", new CancelDeleteClickListener(this));
        alert.show();
    }

    protected final void deleteItem(final GalleryItem item) {
        try {
            item.delete();
            adapter.removeItem(item);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.w(TAG, e);
            Toast.makeText(this, "Could not delete item", Toast.LENGTH_LONG).show();
        }
    }

    protected final void openWarp() {
        startActivity(new Intent(this, WarpActivity.class));
    }

    protected final void openAnimation() {
        startActivity(new Intent(this, AnimationActivity.class));
    }

    protected final void openSelectFace() {
        startActivity(new Intent(this, SelectFaceActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the result of picking an image and 101 the result of the camera. Any other code
        // is ignored.
        if (resultCode != RESULT_CANCELED) {
            Uri imageUri = null;
            Bitmap bitmap = null;
            switch (requestCode) {
                case 100:
                    // Assumes a pick result always carries data; a null data here would throw.
                    imageUri = data.getData();
                    break;
                case 101:
                    imageUri = getPhotoUri();
                    if (imageUri == null && data != null) {
                        // Fallback to thumbnail image
                        bitmap = (Bitmap) data.getParcelableExtra("data");
                    }
                    break;
                default:
                    break;
            }
            if (imageUri != null || bitmap != null) {
                showImage(imageUri, bitmap);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The app closes either when the first check returns true or when no back-press dialog is
        // shown.
        if (com.appbrain.a_2.a().a(this)
                || !BackPressDialog.maybeShow(this, PreferenceManager.getDefaultSharedPreferences(this),
                        AppSettings.get(this))) {
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        warpStore = ((WarpApplication) getApplication()).getSession();
        Tracker.track(this);

        // Each directory is created with a separate mkdir, so the order matters: APP_DIR must come
        // first if the others sit inside it.
        new File(Constants.APP_DIR).mkdir();
        new File(Constants.PICTURE_DIR).mkdir();
        new File(Constants.WARP_DIR).mkdir();
        new File(Constants.CACHE_DIR).mkdir();

        setContentView(R.layout.gallery_activity);
        imageLoader = ImageLoader.getInstance(this);
        galleryList = (ListView) findViewById(R.id.gallery);
        pickImageButton = (ImageButton) findViewById(R.id.pickImage);
        pickImageButton.setOnClickListener(new PickImageClickListener(this));

        cameraButton = (ImageButton) findViewById(R.id.camera);
        cameraButton.setOnClickListener(new CameraClickListener(this));
        facebookButton = (ImageButton) findViewById(R.id.button_facebook);
        // The Facebook picker is looked up by name at runtime; if that class is not in the build,
        // the button is hidden.
        try {
            @SuppressWarnings("rawtypes")
            final Class facebookActivity =
                    Class.forName("com.appspot.swisscodemonkeys.facebook.FacebookPickImageActivity");
            facebookButton.setOnClickListener(new FacebookClickListener(this, facebookActivity));
        } catch (ClassNotFoundException e) {
            Log.w(TAG, e);
            facebookButton.setVisibility(View.GONE);
        }

        imageLoader.handleIntent(this, getIntent(), new IntentImageListener(this));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keeps the camera output path across activity recreation, since onActivityResult needs it
        // after the camera returns.
        if (savedInstanceState.containsKey("photoPath")) {
            photoPath = savedInstanceState.getString("photoPath");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume, so warps saved or deleted elsewhere show up. The
        // two example items are always appended after the saved ones.
        adapter = new GalleryAdapter(this);
        // Load warps from disk
        File[] warpFiles = new File(Constants.WARP_DIR).listFiles();
        if (warpFiles != null) {
            for (File file : warpFiles) {
                SavedWarp warpFile = loadWarpFile(file);
                if (warpFile != null) {
                    adapter.addItem(
                            new GalleryItem(warpFile, file.getAbsolutePath(), imageLoader, this));
                }
            }
        }
        // Add example warps
        SavedWarpBuilder exampleBuilder = SavedWarp.newBuilder();
        exampleBuilder.setImage(Constants.EXAMPLE_MALE_IMAGE);
        exampleBuilder.setName(ImageSource.EXAMPLE_MALE.name());
        exampleBuilder.setImageSource(ImageSource.EXAMPLE_MALE.name());
        adapter.addItem(new GalleryItem(exampleBuilder.build(), null,
                imageLoader, this));
        exampleBuilder = SavedWarp.newBuilder();
        exampleBuilder.setImage(Constants.EXAMPLE_FEMALE_IMAGE);
        exampleBuilder.setName(ImageSource.EXAMPLE_FEMALE.name());
        exampleBuilder.setImageSource(ImageSource.EXAMPLE_FEMALE.name());
        adapter.addItem(new GalleryItem(exampleBuilder.build(), null,
                imageLoader, this));

        adapter.notifyDataSetChanged();
        galleryList.setAdapter(adapter);
        galleryList.setOnItemClickListener(new GalleryItemClickListener(this));
        galleryList.setOnItemLongClickListener(new GalleryItemLongClickListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoPath != null) {
            outState.putString("photoPath", photoPath);
        }
    }
}
