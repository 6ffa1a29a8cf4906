/*
 * A request's interstitials, the one selected to show, and a shown flag.
 */
package ab.mediation.cache;

import java.util.ArrayList;

public final class InterstitialQueue {
  public MediatedInterstitial showing;
  public boolean shown;
  public final ArrayList<MediatedInterstitial> ads = new ArrayList<>();
}
