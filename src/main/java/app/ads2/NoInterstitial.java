package app.ads2;

import app.ads2.Interstitials.InterstitialData;

/**
 * Always ready, so show() is reached and closes immediately.
 */
public final class NoInterstitial extends InterstitialData {
	public NoInterstitial(Interstitials.Location location) {
		super(location);

		// Ready at construction since there is nothing to load.
		markReady();
	}

	@Override
	public void load() {
		markReady();
	}

	@Override
	public void show() {
		// Nothing to show, so it counts as closed right away
		if (closeListener != null) {
			closeListener.onClosed();
		}
	}
}
