/*
 * Computes a URL-safe Base64 digest of the app's signing certificate once per process, on first
 * use of the nested class, and keeps it for later lookups.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

/**
 * Provides access to the local application's signature.
 */
public final class AppSignatureHolder {
  @SuppressWarnings("unused")
  public static final int DEFAULT_VALUE = 0;

  /**
   * The value is fixed in a static initializer, so the app context must be set before first
   * access; otherwise getAppContext throws, the catch absorbs it, and the hash stays null for the
   * life of the process.
   */
  public static final class SignatureHash {
    /**
     * Encoded hash of the app's signing certificate, or null when there is not exactly one.
     */
    public static final String SIGNATURE_HASH;

    static {
      String signatureHash = null;
      try {
        final Context context = AppContext.getAppContext();
        final PackageManager packageManager = PackageInfoProvider.getPackageManager();
        PackageInfo packageInfo;

        packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

        if (packageInfo != null) {
          final Signature[] signatures = packageInfo.signatures;
          if (signatures != null && signatures.length != 0 && signatures.length <= 1) {
            // The flags drop padding and line breaks and use '-' and '_', so the text can go into
            // URLs unchanged.
            signatureHash = Base64.encodeToString(DisplayUtils.digest(signatures[0].toByteArray()), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
          }
        }

      } catch (Exception e) {
        // Ignore
      }

      SIGNATURE_HASH = signatureHash;
    }
  }
}
