// Stand-in for Google Mobile Ads' client flag registry (com.google.android.gms.internal.ads.zzbdc).
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class zzbdc {
  public static final Object zzks = new Object();

  public static void zza(Context context) {
  }
}
