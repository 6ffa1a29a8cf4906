// Stand-in for Google Play services vision (face landmarks), which the registry does not serve:
// the native detector's remote interface.
package facenative;

import android.os.RemoteException;

import com.google.android.gms.internal.vision.zzu;

import java.nio.ByteBuffer;

import remote.ObjectHolder;

public interface NativeFaceDetector {
    FaceParcel[] detect(ObjectHolder<ByteBuffer> image, zzu metadata) throws RemoteException;
}
