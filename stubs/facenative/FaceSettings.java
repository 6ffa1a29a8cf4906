// Stand-in for Google Play services vision (face landmarks), which the registry does not serve:
// the face detector options.
package facenative;

public class FaceSettings {
    public int mode;
    public int landmarkType;
    public int classificationType;
    public boolean trackingEnabled;
    public boolean prominentFaceOnly;
    public float minFaceSize;
}
