package app.editor;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/** Saves the image into the device's pictures so that another app can open it by content uri. */
public final class ImageSaver {
    public final Context context;

    public ImageSaver(Context context) {
        // Keeps the application context, so no activity is held by this saver.
        this.context = context.getApplicationContext();
    }

    /** The content uri of the saved JPEG, or null when it could not be saved. */
    public Uri saveBitmap(Bitmap bitmap, String name) {
        ContentValues values = new ContentValues();
        // ".jpg" is appended here, so name should have no extension.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert gives null when the media provider refuses the row.
        if (uri == null) {
            return null;
        }
        // The stream is closed before the uri is returned. Any failure while writing gives null.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return uri;
        } catch (Exception e) {
            return null;
        }
    }
}
