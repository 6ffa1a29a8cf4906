// Stand-in for Google Play services vision (face landmarks), which the registry does not serve:
// one landmark of a face: its type id and position.
package vision;

import android.graphics.PointF;

public class FaceLandmark {
    public int type;
    public PointF position;
}
