package app.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.core.ActivityHelper;
import app.core.ActivityDelegate;
import app.core.HostActivity;
import app.core.IdGenerator;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes the results of the image pick and of the camera for its activity, and hands the picked
 * image to the listeners, as a uri or, for the camera's thumbnail, as a bitmap. Another picker
 * that returns the image's uri as its result data is started with REQUEST_SELECT_CONTENT.
 */
public final class BitmapLoader extends ActivityDelegate.LifecycleAdapter {
   private static final String TAG = BitmapLoader.class.getSimpleName();
   public final Activity activity;
   public final ArrayList<ImageLoadListener> listeners = new ArrayList<>();
   /** The file the camera writes its photo to; kept across recreation of the activity. */
   public String photoPath;
   public static final int REQUEST_SELECT_CONTENT;
   public static final int REQUEST_TAKE_PHOTO;
   public static final int REQUEST_SELECT_CONTACT;

   static {
      IdGenerator generator = ActivityHelper.codeHigh;
      REQUEST_SELECT_CONTENT = generator.next();
      REQUEST_TAKE_PHOTO = generator.next();
      REQUEST_SELECT_CONTACT = generator.next();
   }

   /**
    * The activity must also implement HostActivity; the type bound enforces this at compile time.
    */
   public <T extends Activity & HostActivity> BitmapLoader(T activity) {
      this.activity = activity;
      activity.addListener(this);
   }

   /**
    * Starts the camera. It writes the photo through a content uri of the app's FileProvider, to a
    * file in the external cache folder.
    */
   public void takePhoto() {
      File photoFile = new File(activity.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
      photoPath = photoFile.getAbsolutePath();
      Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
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

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Any other request code is ignored, and so is a cancelled result.
      if (resultCode != Activity.RESULT_CANCELED) {
         Uri imageUri = null;
         if (requestCode == REQUEST_SELECT_CONTENT) {
            // A result without data picks nothing: the Facebook picker answers so on log-out.
            imageUri = data == null ? null : data.getData();
         } else if (requestCode == REQUEST_TAKE_PHOTO) {
            imageUri = getPhotoUri();
            if (imageUri == null && data != null) {
               // Fallback to thumbnail image
               new BitmapLoadCallback(this).onResult(data.getParcelableExtra("data"));
            }
         }
         if (imageUri != null) {
            for (ImageLoadListener listener : listeners) {
               listener.onImageLoaded(imageUri, null);
            }
         }
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      if (photoPath != null) {
         outState.putString("photoPath", photoPath);
      }
   }

   public interface ImageLoadListener {
      void onImageLoaded(Uri uri, Bitmap bitmap);
   }
}
