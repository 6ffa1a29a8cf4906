// Stand-in for Google Play services vision (face landmarks), which the registry does not serve:
// the frame (bitmap and size) handed to a detector.
package frame;

import android.graphics.Bitmap;

public class ImageFrame {
    public Bitmap bitmap;
    public final Metadata metadata = new Metadata();

    public static class Metadata {
        public int width;
        public int height;
    }
}
