// Stand-in for Google Play services vision (face landmarks), which the registry does not serve:
// the handle that loads the native face detector. Nothing is loaded: it stays not operational.
package facenative;

import android.content.Context;

import com.google.android.gms.internal.vision.zzs;

import vision.DetectedFace;

public class NativeFaceDetectorHandle extends zzs {
    public final FaceSettings settings;

    public NativeFaceDetectorHandle(Context context, FaceSettings settings) {
        this.settings = settings;
    }

    public static DetectedFace convertFace(FaceParcel parcel) {
        return new DetectedFace();
    }
}
