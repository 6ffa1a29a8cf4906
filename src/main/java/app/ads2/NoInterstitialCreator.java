/*
 * Creator for locations configured as none or left unrecognized; each call returns a new
 * NoInterstitial for the given location.
 */
package app.ads2;

import android.app.Activity;

import app.ads2.Interstitials.InterstitialCreator;
import app.ads2.Interstitials.InterstitialData;

public final class NoInterstitialCreator implements InterstitialCreator {
	@Override
	public InterstitialData create(Activity activity, Interstitials.Location location) {
		return new NoInterstitial(location);
	}
}
