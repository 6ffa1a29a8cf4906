// Stand-in for Google Play services vision (face landmarks), which the registry does not serve:
// the face detector around the native handle.
package vision;

import com.google.android.gms.internal.vision.zzs;

public class FaceScanner {
    public final Object lock = new Object();
    public boolean active = true;
    public final zzs nativeHandle;
    public final IdMapper idMapper = new IdMapper();

    public FaceScanner(zzs nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public static class IdMapper {
        public int map(int id) {
            return id;
        }
    }
}
