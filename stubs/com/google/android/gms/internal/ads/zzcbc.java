// Stand-in for Google Mobile Ads' background executors (com.google.android.gms.internal.ads.zzcbc).
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class zzcbc {
  public static final Executor zza = Executors.newSingleThreadExecutor();
  public static final Executor zzb = Executors.newCachedThreadPool();
}
