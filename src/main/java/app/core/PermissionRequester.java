/*
 * Checks and requests the two storage permissions for one activity, reports grants through a
 * callback, and keeps one static listener for a granted event.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.gallery.ClearCacheRunnable;

/**
 * Requests storage permissions at runtime.
 */
public final class PermissionRequester {
  public static final int REQUEST_CODE = ActivityHelper.codeLow.next();

  /**
   * The single listener for the permission granted event.
   */
  public static Runnable permissionListener = null;
  public final Activity activity;
  public PermissionCallback callback;

  public PermissionRequester(Activity context) {
    this.activity = context;
  }

  /**
   * Both read and write must be granted; if either one is missing, the result is false.
   */
  public static boolean hasStoragePermissions(Context activity) {
    final String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    final int[] permissionCodes = { ContextCompat.checkSelfPermission(activity, permissions[0]), ContextCompat.checkSelfPermission(activity, permissions[1]) };
    return permissionCodes[0] == PackageManager.PERMISSION_GRANTED && permissionCodes[1] == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * A second call only logs a warning through Logger and still replaces the earlier listener.
   */
  public static void setPermissionListener(ClearCacheRunnable permissionListener) {
    Logger.requireOrWarn("Use only one permission granted listener", PermissionRequester.permissionListener == null);
    PermissionRequester.permissionListener = permissionListener;
  }

  public final void requestStoragePermissions(PermissionCallback callback) {
    final Activity activity = this.activity;
    // From Android 10 on the permissions are not requested.
    if (hasStoragePermissions(activity) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // The callback runs synchronously on the calling thread, before this method returns.
      callback.onGranted();
    } else {
      // The callback is kept for the permission result the system delivers with REQUEST_CODE; a
      // second request made before that result replaces it.
      this.callback = callback;
      final String[] permissions = new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
      ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }
  }

  /**
   * Callback for permission results.
   */
  public interface PermissionCallback {
    void onGranted();

    void onDenied();
  }
}
