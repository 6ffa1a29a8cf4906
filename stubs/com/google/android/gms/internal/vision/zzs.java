// Stand-in for Google Play services vision (face landmarks), which the registry does not serve:
// the native face detector handle. It is never operational, so no face is found.
package com.google.android.gms.internal.vision;

public class zzs {
    public boolean isOperational() {
        return false;
    }

    public Object zzr() {
        return null;
    }
}
