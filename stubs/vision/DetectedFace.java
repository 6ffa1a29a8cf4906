// Stand-in for Google Play services vision (face landmarks), which the registry does not serve:
// one detected face with its landmarks and head angles.
package vision;

import java.util.ArrayList;
import java.util.List;

public class DetectedFace {
    public int id;
    public List<FaceLandmark> landmarks = new ArrayList<FaceLandmark>();
    public float eulerY;
    public float eulerZ;
}
