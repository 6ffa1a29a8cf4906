/*
 * Forwards the AdMob full-screen dismissal to the owning interstitial's closeListener, if one is
 * set, so callers waiting on onClosed can continue.
 */
package app.ads2;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class CloseRelay extends FullScreenContentCallback {

	public final AdmobCreator.AdmobInterstitial owner;

	public CloseRelay(AdmobCreator.AdmobInterstitial owner) {
		this.owner = owner;
	}

	@Override
	public void onAdDismissedFullScreenContent() {
		if (owner.closeListener != null) {
			owner.closeListener.onClosed();
		}
	}
}
