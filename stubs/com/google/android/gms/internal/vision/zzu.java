// Stand-in for Google Play services vision (face landmarks), which the registry does not serve:
// the frame metadata passed to the native detector.
package com.google.android.gms.internal.vision;

import frame.ImageFrame;

public class zzu {
    public int width;
    public int height;

    public static zzu zzd(ImageFrame frame) {
        zzu metadata = new zzu();
        metadata.width = frame.metadata.width;
        metadata.height = frame.metadata.height;
        return metadata;
    }
}
