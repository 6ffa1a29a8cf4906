// Stand-in for Android's media store (the device's "media" content provider), which the Robolectric
// host lacks; the start and the tests register it. A row is kept in memory and backed by a file in
// the external storage's Movies (videos) or Pictures folder, opened in the modes the app asks for.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class MediaStoreProvider extends ContentProvider {
    private final HashMap<Long, ContentValues> rows = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String type = values.getAsString("mime_type");
        File dir = Environment.getExternalStoragePublicDirectory(type.startsWith("video/")
                ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        ContentValues row = new ContentValues(values);
        row.put("_id", nextId);
        row.put("_data", new File(dir, values.getAsString("_display_name")).getPath());
        rows.put(nextId, row);
        return ContentUris.withAppendedId(uri, nextId++);
    }

    /**
     * Ignores projection, selection and sort order and returns every stored column of the row with
     * the URI's id, unlike Android's media store, which returns only the projected columns.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            return null;
        }
        String[] columns = row.keySet().toArray(new String[0]);
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = row.get(columns[i]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues row = rows.remove(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        new File(row.getAsString("_data")).delete();
        return 1;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(row.getAsString("_data")),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized String getType(Uri uri) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        return row == null ? null : row.getAsString("mime_type");
    }

    /**
     * Ignores its arguments and returns 0, so no row changes, unlike Android's media store, which
     * updates matching rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
