// Stand-in for Google Mobile Ads' settings manager binder (com.google.android.gms.internal.ads.zzco):
// it keeps the listener and adapter creator it is given.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public final class zzco {
  public zzda listener;
  public zzbpo adapterCreator;

  public void zzs(zzda listener) throws RemoteException {
    this.listener = listener;
  }

  public void zzo(zzbpo adapterCreator) throws RemoteException {
    this.adapterCreator = adapterCreator;
  }
}
