/*
 * Receives a loaded result, casts it to a Bitmap and, when it is not null, passes it to every
 * listener of the given BitmapLoader with a null uri; a null result is dropped.
 */
package app.face;

import android.graphics.Bitmap;

import app.core.ResultCallback;

import java.util.Iterator;

public final class BitmapLoadCallback implements ResultCallback {
   public final BitmapLoader loader;

   public BitmapLoadCallback(BitmapLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void onResult(Object result) {
      Bitmap bitmap = (Bitmap)result;
      BitmapLoader loader = this.loader;
      if (bitmap != null) {
         Iterator iterator = loader.listeners.iterator();

         while(iterator.hasNext()) {
            ((BitmapLoader.ImageLoadListener)iterator.next()).onImageLoaded(null, bitmap);
         }
      }
   }
}
