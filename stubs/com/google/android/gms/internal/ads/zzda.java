// Stand-in for Google Mobile Ads' initialization listener binder (com.google.android.gms.internal.ads.zzda).
package com.google.android.gms.internal.ads;

public abstract class zzda {
}
