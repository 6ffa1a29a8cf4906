// Stand-in for Google Mobile Ads' client logger (com.google.android.gms.internal.ads.zzcbn).
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzcbn {
  public static void zze(String message) {
    Log.d("Ads", message);
  }

  public static void zzk(String message, Throwable t) {
    Log.w("Ads", message, t);
  }
}
