package app.face;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import app.core.ActivityHelper;
import app.core.HostActivity;
import app.core.IdGenerator;

import java.util.ArrayList;

public final class BitmapLoader {
   public final Activity activity;
   public final ArrayList<ImageLoadListener> listeners = new ArrayList<>();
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
   }

   public interface ImageLoadListener {
      void onImageLoaded(Uri uri, Bitmap bitmap);
   }
}
