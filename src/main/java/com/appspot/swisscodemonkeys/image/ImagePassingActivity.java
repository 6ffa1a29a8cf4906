package com.appspot.swisscodemonkeys.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import cmn.SCMApp;

import java.util.concurrent.TimeUnit;

/**
 * A base class for activities that operate on an image handed over through
 * the static field mPendingBitmap, or restored from the saved image URI.
 * 
 */
public abstract class ImagePassingActivity extends SCMApp {

  /**
   * Create a name for a temporary file based on the package and canonical class name.
   * 
   */
  protected final String getTempFileName() {
    // The hash keeps the name short and fixed per package and class, so each subclass reuses one
    // temp file, e.g. "tmp_-12345.png".
    return "tmp_" + (getPackageName() + getClass().getCanonicalName()).hashCode() + ".png";
  }

  BitmapLoader mBitmapLoader;

  protected Bitmap mBitmap;

  static final String TAG = ImagePassingActivity.class.getSimpleName();

  public static Bitmap mPendingBitmap;

  public static boolean mShouldRecycle;

  Uri mImageUri;

  AsyncTask mDeserializeTask;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mBitmapLoader = BitmapLoader.getInstance(this);
    mImageUri = null;
    if (savedInstanceState != null) {
      mImageUri = savedInstanceState.getParcelable("imageUri");
      if (mImageUri != null) {
        // After a restore, the image is reloaded from the stored URI, capped at 2048, instead of
        // from the static field, which may be gone by then.
        mBitmap = mBitmapLoader.loadBitmap(mImageUri, 2048);
      } else {
        // A saved state without a URI means there is no image to rebuild, so the activity closes.
        finish();
      }
    } else {
      // The static hand-over slot is cleared right after being taken so a later activity cannot
      // pick up the same bitmap.
      mBitmap = mPendingBitmap;
      mPendingBitmap = null;
      if (mBitmap != null) {
        mDeserializeTask = new StoreBitmapTask(this);
        mDeserializeTask.execute((Object[]) null);
      }
    }
    if (mBitmap == null) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    // Recycling is opt-in through the static flag, because the bitmap handed over may still be
    // used by whoever passed it.
    if (mShouldRecycle) {
      if (mBitmap != null) {
        mBitmap.recycle();
      }
    }
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    if (mBitmap == null) {
      // Nothing to save without a bitmap.
    } else {
      if (mDeserializeTask != null) {
        // Wait for the pending task to finish before saving the image URI.
        try {
          // Waits at most five seconds; the task is expected to set mImageUri, and any failure or
          // timeout still saves whatever URI exists.
          mDeserializeTask.get(5000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
          // Save whatever URI is available.
        }
      }
      // Saving is skipped entirely when there is no bitmap, so a restore sees no URI and finishes.
      outState.putParcelable("imageUri", mImageUri);
      super.onSaveInstanceState(outState);
    }
  }
}
