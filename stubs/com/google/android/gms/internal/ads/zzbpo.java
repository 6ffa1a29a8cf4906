// Stand-in for Google Mobile Ads' mediation adapter creator (com.google.android.gms.internal.ads.zzbpo).
package com.google.android.gms.internal.ads;

public final class zzbpo {
}
