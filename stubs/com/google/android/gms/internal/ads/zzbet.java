// Stand-in for Google Mobile Ads' init-thread flags (com.google.android.gms.internal.ads.zzbet).
package com.google.android.gms.internal.ads;

public final class zzbet {
  public static final zzbet zza = new zzbet();
  public static final zzbet zzb = new zzbet();

  public Object zze() {
    return Boolean.FALSE;
  }
}
