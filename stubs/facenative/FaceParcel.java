// Stand-in for Google Play services vision (face landmarks), which the registry does not serve:
// one face as the native detector returns it.
package facenative;

public class FaceParcel {
}
