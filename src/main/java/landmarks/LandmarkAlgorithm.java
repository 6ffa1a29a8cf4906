package landmarks;

import overlay.LandmarkAnchor;

public class LandmarkAlgorithm implements LandmarkAnchor {
}
